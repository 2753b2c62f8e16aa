// Stand-in for the MF mPOS SDK's connect-string parser, which no registry serves. "k=v;k=v" text
// becomes a map; a bare address becomes {"mac": address}.
package com.mf.mpos.pub

object ModelConnectInfo {
    @JvmStatic
    fun connectparse(info: String): Map<String, String> =
        if (!info.contains('=')) mapOf("mac" to info)
        else info.split(';', '&').filter { it.contains('=') }
            .associate { it.substringBefore('=').trim() to it.substringAfter('=').trim() }
}

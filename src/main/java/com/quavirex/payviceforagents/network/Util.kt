package com.quavirex.payviceforagents.network

import com.quavirex.payviceforagents.securestorage.SecureStorageUtils

/** The "signature" header of the VAS calls. */
object Util {
    /** SHA-512 of the request body as lower-case hex. */
    @JvmStatic
    fun encode(body: String): String = SecureStorageUtils.hash(body).joinToString("") { "%02x".format(it) }
}

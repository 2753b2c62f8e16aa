// Stand-in for the M60 reader's audio-jack and BLE channels, which no registry serves. Neither
// link exists here: connect fails, and nothing is sent or received.
package com.dorvafen.comm2

import android.content.Context

/** A channel with no link behind it. */
abstract class NoLinkChannel : CommChannel {
    override fun init(context: Context) {}
    override fun destroy() {}
    override fun isConnected() = false
    override fun connect(info: String) = false
    override fun disconnect() {}
    override fun write(data: ByteArray, offset: Int, len: Int) = 0
    override fun available() = 0
    override fun read(buf: ByteArray, offset: Int, len: Int) = 0
    override fun clearBuffer() {}
}

class CommAudio : NoLinkChannel()

class CommBle : NoLinkChannel()

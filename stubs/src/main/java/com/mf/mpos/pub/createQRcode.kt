// Stand-in for the MF mPOS SDK's QR bitmap maker, which no registry serves. It makes no image: a
// width of 0, which its caller reports as "no QR code shown".
package com.mf.mpos.pub

object createQRcode {
    class QrData(@JvmField val width: Int, @JvmField val buffer: ByteArray)

    @JvmStatic
    fun createQR(content: String): QrData = QrData(0, ByteArray(0))
}

package com.quavirex.payviceforagents.dorvafen

import android.content.Context
import com.mf.mpos.pub.CommEnum
import com.mf.mpos.pub.Controler
import com.quavirex.poslib.commons.TripleDES

/** The MF (Dorvafen) mPOS reader's keys and card applications. */
class DorvafenDevice(private val context: Context) {

    /**
     * Loads the terminal master key, then the PIN key encrypted under it, into the connected
     * reader; true when the reader took both (false when the terminal has no keys).
     */
    fun setKeys(context: Context, masterKey: String?, pinKey: String?): Boolean {
        if (masterKey == null || pinKey == null) return false
        val encryptedPinKey = TripleDES.hexToByte(TripleDES.threeDesEncrypt(pinKey, masterKey))
        val main = Controler.LoadMainKey(CommEnum.MAINKEYENCRYPT.KEK, CommEnum.KEYINDEX.INDEX0, CommEnum.MAINKEYTYPE.DOUBLE,
                TripleDES.hexToByte(masterKey), ByteArray(0), ByteArray(0))
        val work = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLE, encryptedPinKey, encryptedPinKey.size)
        return main.loadResult && work.loadResult
    }

    companion object {
        /** Verve, Mastercard and Visa applications. */
        private val AIDS = listOf("A0000003710001", "A0000000041010", "A0000000031010")

        @JvmStatic
        fun setAids() {
            Controler.ICAidManage(CommEnum.ICAIDACTION.CLEAR, ByteArray(0))
            AIDS.forEach { Controler.ICAidManage(CommEnum.ICAIDACTION.ADD, TripleDES.hexToByte(it)) }
        }
    }
}

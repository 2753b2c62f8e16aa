package com.quavirex.payviceforagents.dorvafen

import android.content.Context
import com.mf.mpos.pub.Controler
import com.quavirex.poslib.commons.TripleDES

/** The MF (Dorvafen) mPOS reader's keys and card applications. */
class DorvafenDevice(private val context: Context) {

    /**
     * Loads the terminal master key, then the PIN key encrypted under it, into the connected
     * reader; true when the reader took both.
     */
    fun setKeys(context: Context, masterKey: String, pinKey: String): Boolean {
        val encryptedPinKey = TripleDES.threeDesEncrypt(pinKey, masterKey)
        return Controler.LoadMainKey(masterKey) && Controler.LoadWorkKey(encryptedPinKey)
    }

    companion object {
        /** Verve, Mastercard and Visa applications. */
        private val AIDS = listOf("A0000003710001", "A0000000041010", "A0000000031010")

        @JvmStatic
        fun setAids() {
            AIDS.forEach { Controler.ICAidManage(it) }
        }
    }
}

package com.quavirex.payviceforagents.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

object GTBHelpers {
    /** The key the GTB gateway shares with the channel for the fields it takes encrypted (setting payvice.gtb.key). */
    private val key: String
        get() = System.getProperty("payvice.gtb.key", "PayviceGtbKey#16")

    /** AES (ECB, PKCS5 padding) of the text under the channel key, as Base64. */
    fun doEncryption(text: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }
}

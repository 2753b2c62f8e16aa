/*
 * Persists key/value pairs in one SharedPreferences file chosen by init(...).build(), which must
 * run before any store or retrieve. Values go through encrypt on write and decrypt on read; with
 * NO_ENCRYPTION the key stays null, and both pass text through unchanged.
 */
package com.quavirex.payviceforagents.securestorage

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Key/value store kept in a private preferences file. Strings are kept as they are, anything else
 * as Gson JSON, so retrieve(key, "") of a stored object returns its JSON. With ENCRYPTED each value
 * is encrypted with AES under a key derived from the store's password.
 */
object SecureStorage {
    private val gson = Gson()
    private var preferences: SharedPreferences? = null
    private var key: SecretKeySpec? = null

    @JvmStatic
    fun init(context: Context): Builder = Builder(context.applicationContext)

    class Builder(private val context: Context) {
        enum class EncryptionMethod { ENCRYPTED, NO_ENCRYPTION }

        private var method = EncryptionMethod.ENCRYPTED
        private var password = ""
        private var storeName = "secure_storage"

        fun setEncryptionMethod(method: EncryptionMethod) = apply { this.method = method }
        fun setPassword(password: String) = apply { this.password = password }
        fun setStoreName(storeName: String) = apply { this.storeName = storeName }

        fun build() {
            preferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE)
            // The AES-128 key is the first 16 bytes of SHA-256 over storeName followed by
            // password. The same name and password always give the same key, and values read back
            // only under the settings they were written with.
            key = if (method == EncryptionMethod.ENCRYPTED) SecretKeySpec(
                    MessageDigest.getInstance("SHA-256").digest((storeName + password).toByteArray()).copyOf(16), "AES")
            else null
        }
    }

    private fun store(): SharedPreferences = preferences ?: throw IllegalStateException("SecureStorage.init was not called")

    @JvmStatic
    fun <T> store(key: String, value: T) {
        // Storing null removes the key, so a later retrieve returns the caller's default.
        if (value == null) {
            store().edit().remove(key).apply()
            return
        }
        val text = if (value is String) value else gson.toJson(value)
        store().edit().putString(key, encrypt(text)).apply()
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> retrieve(key: String, default: T): T {
        val text = store().getString(key, null)?.let { decrypt(it) } ?: return default
        // The default's type picks the parse. A stored false (JSON "false") read with default true
        // gives false. Non-numeric text read with an Int default throws NumberFormatException. An
        // object default is parsed as its runtime class.
        return when (default) {
            is String -> text
            is Boolean -> text.toBoolean()
            is Int -> text.toInt()
            is Long -> text.toLong()
            is Double -> text.toDouble()
            null -> text
            else -> gson.fromJson(text, (default as Any).javaClass)
        } as T
    }

    private fun encrypt(text: String): String {
        val secret = key ?: return text
        // Each write gets a fresh random 16-byte IV in front of its ciphertext, so equal values
        // are stored as different text; decrypt splits the IV back off.
        val iv = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret, IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    private fun decrypt(stored: String): String {
        val secret = key ?: return stored
        val bytes = Base64.decode(stored, Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret, IvParameterSpec(bytes, 0, 16))
        return String(cipher.doFinal(bytes, 16, bytes.size - 16))
    }
}

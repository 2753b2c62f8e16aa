package com.quavirex.payviceforagents.util

import android.content.Context
import com.quavirex.payviceforagents.securestorage.SecureStorage
import java.security.SecureRandom

object StringUtils {
    /** Makes the session key once and keeps it in the secure store. */
    @JvmStatic
    fun getSsKey(context: Context): String {
        val stored = SecureStorage.retrieve(Helper.SESSION_KEY, "")
        if (stored.isNotEmpty()) return stored
        val key = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02X".format(it) }
        SecureStorage.store(Helper.SESSION_KEY, key)
        return key
    }

    /** A new client reference for a request: the prefix, the agent's terminal id and the time. */
    @JvmStatic
    fun getClientRef(context: Context, prefix: String): String =
            prefix + SecureStorage.retrieve(Helper.TERMINAL_ID, "") + System.currentTimeMillis()
}

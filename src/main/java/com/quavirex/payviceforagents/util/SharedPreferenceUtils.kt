/*
 * Reads app settings from two stores. Connection and terminal settings come from the default
 * SharedPreferences, under keys taken from string resources. Account credentials and identifiers
 * come from SecureStorage, under Helper constants or literal keys. Each getter returns a fallback
 * when nothing is stored, mostly an empty string. Only the terminal-prepped flag and the
 * notification user are written here; both use apply(), so the in-memory value changes at once and
 * the disk write is queued.
 */
package com.quavirex.payviceforagents.util

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.securestorage.SecureStorage

object SharedPreferenceUtils {

    var device: String = "payviceagent"
        private set

    fun getSharedPreferences(context: Context): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    fun getTerminalId(context: Context): String? {
        val key = context.getString(R.string.key_terminal_id)
        val preferences = getSharedPreferences(context)
        return preferences.getString(key, "")
    }

    /**
     * Unlike getTerminalId, this reads SecureStorage under a literal key rather than
     * SharedPreferences, and returns the given fallback when no value is stored.
     */
    fun getMerchantTID(): String = SecureStorage.retrieve("terminalID", "0000")

    fun getIpAddress(context: Context): String? {
        val key = context.getString(R.string.key_ip_address)
        val preferences = getSharedPreferences(context)
        return preferences.getString(key, "")
    }

    fun getSessionKey(context: Context): String? {
        return SecureStorage.retrieve(Helper.SESSION_KEY, "")
    }

    fun getPort(context: Context): String? {
        val key = context.getString(R.string.key_pref_port)
        val preferences = getSharedPreferences(context)
        return preferences.getString(key, "")
    }

    /**
     * Only the exact, case-sensitive string SSL counts. An unset key yields the empty default and
     * so returns false.
     */
    fun isSsl(context: Context): Boolean {
        val key = context.getString(R.string.key_pref_port_type)
        val preferences = getSharedPreferences(context)
        return preferences.getString(key, "") == "SSL"
    }

    fun getPayviceWalletId(context: Context): String? {
        // This is a different store and key from both getTerminalId and getMerchantTID.
        return SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }

    fun getPlainPassword(context: Context): String? {
        return SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")
    }

    fun getUserPhone(context: Context): String? {
        return SecureStorage.retrieve(Helper.USER_PHONE, "")
    }

    fun getPayvicePassword(context: Context): String? {
        return SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
    }

    fun getPayviceUsername(context: Context): String? {
        return SecureStorage.retrieve(Helper.USER_ID, "")
    }

    /**
     * Shares its resource key with setIsTerminalPrepped and reads false until that setter has
     * stored a value.
     */
    fun getIsTerminalPrepped(context: Context): Boolean {
        val key = context.getString(R.string.key_is_terminal_prepped)
        val preferences = getSharedPreferences(context)
        return preferences.getBoolean(key, false)
    }

    fun setIsTerminalPrepped(context: Context, isTerminalPrepped: Boolean) {
        val key = context.getString(R.string.key_is_terminal_prepped)
        val preferences = getSharedPreferences(context)
        preferences.edit().putBoolean(key, isTerminalPrepped).apply()
    }

    /**
     * This key is a fixed literal rather than a string resource, unlike the other
     * SharedPreferences keys here.
     */
    private const val NOTIFICATION_USER = "notification_user"

    fun getNotificationUser(context: Context): String? {
        // The literal default is returned until saveNotificationUser has stored a user.
        return getSharedPreferences(context).getString(NOTIFICATION_USER, "sampleagent")
    }

    fun saveNotificationUser(context: Context, user: String) {
        val pref = getSharedPreferences(context)
        val editor = pref.edit()
        editor.putString(NOTIFICATION_USER, user)
        editor.apply()
    }
}

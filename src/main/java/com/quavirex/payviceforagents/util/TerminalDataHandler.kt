package com.quavirex.payviceforagents.util

import android.content.Context
import android.preference.PreferenceManager

/** The terminal's transaction parameters, kept in the default preferences. */
object TerminalDataHandler {
    @JvmStatic
    var currencyCode: String? = null

    @JvmStatic
    fun setTerminalProperties(context: Context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("terminal_currency_code", currencyCode).apply()
    }
}

/*
 * Wraps the default SharedPreferences, the same store that Helper's preference methods use.
 */
package com.quavirex.payviceforagents.util

import android.content.Context
import android.preference.PreferenceManager

/** The app's default preferences. */
class Prefs(context: Context) {
    val preferences = PreferenceManager.getDefaultSharedPreferences(context)
}

/*
 * Builds the State record a legacy request carries: the stored IMEI, the location from the util
 * PfmStateGenerator, the app version and the current time. The file also defines now(), which
 * PfmJournalGenerator uses for its timestamp.
 */
package com.quavirex.payviceforagents.pfm.generators

import android.content.Context
import com.lornetro.richard.payviceconnect.model.State
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The device's state (IMEI, location, app version, time) for a legacy request's pfm. */
class PfmStateGenerator(private val context: Context) {
    fun generateState(): State {
        // Any failure reading the package info, or a null versionName, leaves the version as an
        // empty string instead of failing the state.
        val version = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
        return State(SecureStorage.retrieve(Helper.IMEI, ""),
                com.quavirex.payviceforagents.util.PfmStateGenerator.getLocation(context), version, now())
    }
}

/**
 * Local time on a 24-hour clock with English digits; each call makes a new SimpleDateFormat, so
 * callers never share one formatter.
 */
internal fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(Date())

package com.quavirex.payviceforagents.util

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager

/** The device's last known location, sent with a login. */
object PfmStateGenerator {
    @SuppressLint("MissingPermission")
    @JvmStatic
    fun getUserLocation(context: Context): Location? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager? ?: return null
        return try {
            manager.getProviders(true).mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        } catch (e: SecurityException) {
            null
        }
    }

    /** "latitude,longitude", or "" when no location is known (the same for the card-host paths). */
    @JvmStatic
    @JvmOverloads
    fun getLocation(context: Context, @Suppress("UNUSED_PARAMETER") forCardHost: Boolean = false): String =
            getUserLocation(context)?.let { "${it.latitude},${it.longitude}" } ?: ""
}

/*
 * Carries the channel, location data, IMEI, app version and service for a lookup.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class Lookup(val channel: String, val locationData: String, val imei: String, val version: String = "1.6.1", val service: String)

/*
 * Fields for a requery request; version takes its default when the caller omits it.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class Requery(
    val channel: String,
    val confirmationCode: String,
    val customerPhoneNumber: String,
    val locationData: String,
    val imei: String,
    val version: String = "1.6.1",
    val service: String
)

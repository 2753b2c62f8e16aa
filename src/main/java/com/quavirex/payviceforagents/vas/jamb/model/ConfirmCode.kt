/*
 * Holds a confirmation code with channel, location, IMEI and service; version has a default.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class ConfirmCode(
    val channel: String,
    val confirmationCode: String,
    val locationData: String,
    val imei: String,
    val version: String = "1.6.1",
    val service: String
)

/*
 * Holds the fields of a PIN generation request as an immutable data class; only version has a
 * default.
 */
package com.quavirex.payviceforagents.vas.jamb.model

/**
 * Callers who omit version must pass productCode and service by name, since they follow it.
 */
data class GeneretePin(
    val channel: String,
    val clientReference: String,
    val confirmationCode: String,
    val customerPhoneNumber: String,
    val email: String,
    val paymentMethod: String,
    val pin: String,
    val locationData: String,
    val imei: String,
    val version: String = "1.6.1",
    val productCode: String,
    val service: String
)

/*
 * Groups fourteen fields, all plain strings, into one data class.
 */
package com.quavirex.payviceforagents.requery.model

/**
 * Equality, hashing and copy come from all fourteen constructor properties.
 */
data class Card (

    val amount: String,
    val cardName: String,
    val expiryDate: String,
    val mPan: String,
    val mcc: String,
    val merchantName: String,
    val mid: String,
    val mti: String,
    val ps: String,
    val rrn: String,
    val stan: String,
    val timestamp: String,
    val vTid: String,
    val vm: String
)

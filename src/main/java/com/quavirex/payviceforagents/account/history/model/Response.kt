/*
 * Holds one transaction result that Gson reads from JSON. Each property is bound to its JSON key
 * through @SerializedName, so renaming a property leaves the key unchanged.
 */
package com.quavirex.payviceforagents.account.history.model

import com.google.gson.annotations.SerializedName

/**
 * Every field except error is a String. ref and reference map to two separate keys, and
 * responseCode defaults to "000" when a Kotlin caller omits it.
 */
data class Response(
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("ref")

    val ref: String,
    @SerializedName("date")
    val date: String,
    @SerializedName("transactionID")
    val transactionID: String,
    @SerializedName("responseCode")
    val responseCode: String = "000",
    @SerializedName("reference")
    val reference: String,
    @SerializedName("sequence")
    val sequence: String,
    @SerializedName("units")
    val units: String,
    @SerializedName("unit_value")
    val unit_value: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("tokenList")
    val tokenList: String,
    @SerializedName("clientReference")
    val clientReference: String)

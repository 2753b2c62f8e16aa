/*
 * Holds the LCC purchase result that Gson parses, mapping JSON keys through SerializedName, such
 * as "ref" to paymentReference and "date" to txndate.
 */
package com.quavirex.payviceforagents.vas.lcc.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Defaults such as status 3 and error true apply only when Kotlin calls the constructor. When Gson
 * builds the object without it, missing keys come out as null or zero.
 */
data class LCCPurchaseResponse(
    @SerializedName("status") val status : Int = 3,
    @SerializedName("error") val error : Boolean = true,
    @SerializedName("message") val message: String,
    @SerializedName("description") val description: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("account") val account: String = "",
    @SerializedName("type") val type: String,
    @SerializedName("paymentLogID") val paymentLogID: String,
    @SerializedName("ref") val paymentReference: String = "",
    @SerializedName("amount") val amount: Int,
    @SerializedName("receipt_no") val receipt_no: String,
    @SerializedName("charges") val charges: String,
    @SerializedName("channel") val channel: String,
    @SerializedName("date") val txndate: String,
    @SerializedName("transactionID") val transactionID: String = ""
): Serializable

/*
 * Holds one transaction record for Gson to fill from JSON, with biller and customer details, card,
 * terminal and location data, the amount, and the status.
 */
package com.quavirex.payviceforagents.requery.model

import com.quavirex.payviceforagents.models.CardResult
import com.google.gson.annotations.SerializedName

/**
 * Only the three annotated customer fields are read from PascalCase JSON keys; every other
 * property must match its JSON key exactly, so renaming one stops it being filled. Gson builds the
 * untyped response from generic maps, lists, strings and numbers, and paymentMethod is the one
 * property that can be reassigned after parsing.
 */
data class RequeryResponse(
    val VASBillerName: String,
    @SerializedName("VASCustomerAccount") val vasCustomerAccount: String,
    @SerializedName("VASCustomerPhone") val vasCustomerPhone: String,
    val VASProviderName: String,
    @SerializedName("VASCustomerName") val vasCustomerName: String,
    val VASProviderTransactionreference: String,
    val _id: String,
    val amount: Int,
    val bankName: String,
    val card: CardResult? = null,
    val cardName: String,
    val category: String,
    val channel: String,
    val clientReference: String,
    val created_at: String,
    val description: String,
    val environment: String,
    val expiry: String,
    val identifier: String,
    val ip_address: String,
    val linuxTerminalGps: String,
    val locationData: String,
    val mPan: String,
    val message: String,
    val name: String,
    var paymentMethod: String,
    val phone: String,
    val processTime: Double,
    val product: String,
    val reference: String,
    val response: Any,
    val rrn: String,
    val sequence: String,
    val service: String,
    val stan: String,
    val status: String,
    val terminal: String,
    val vTid: String,
    val value: String,
    val wallet: String
)

/*
 * Holds the data shapes for two exchanges, an account lookup and a payment. Each response wraps a
 * data object with a message and a response code. Most fields have defaults, so an object built
 * without them holds "N/A", zero or an error flag rather than null.
 */
package com.quavirex.payviceforagents.vas.lcc.models

import java.io.Serializable

/**
 * Has no members of its own and only groups the nested classes below.
 */
class LCCModel {

    class LCCAccountValidation(

        var account: String,
        var channel: String
    )

    /**
     * The response code defaults to "N/A" when not supplied.
     */
    data class LccValidationResponse (

        val data: LccLookupData,
        val message: String,
        val responseCode: String = "N/A"

    ) : Serializable

    /**
     * The error flag defaults to true, so a lookup built without it reads as failed; amounts and
     * totals default to 0.
     */
    data class LccLookupData (

        val amount: Int = 0,
        val custReference: String="N/A",
        val customerReferenceAlternate: String="N/A",
        val customerReferenceDescription: String="N/A",
        val email: String="N/A",
        val error: Boolean = true,
        val firstName: String="N/A",
        val lastName: String="N/A",
        val merchantReference: String="N/A",
        val message: String="N/A",
        val phone: String="N/A",
        val price: Int = 0,
        val productCode: String="N/A",
        val quantity: Int = 0,
        val responseCode: String="N/A",
        val status: Int = 0,
        val subtotal: Int = 0,
        val tax: Int= 0,
        val total: Int = 0

    )

    /**
     * The amount is a string here, unlike the integer amounts in the response data, and the
     * version defaults to "1.6.1".
     */
    data class LccPaymentRequest(

        val amount: String,
        val clientReference: String,
        val customerName: String,
        val paymentMethod: String,
        val phone: String,
        val pin: String,
        val imei: String,
        val locationData: String,
        val productCode: String,
        val version: String = "1.6.1"

    ) : Serializable

    data class LCCPaymentResponse (

        val data: LccPaymentData,
        val message: String,
        val responseCode: String = "N/A"

    ) : Serializable

    /**
     * Error defaults to true and reversal to false, and every text field defaults to "N/A".
     */
    data class LccPaymentData (

        val account: String = "N/A",
        val amount: Int = 0,
        val channel: String = "N/A",
        val clientReference: String = "N/A",
        val date: String = "N/A",
        val description: String = "N/A",
        val error: Boolean = true,
        val message: String = "N/A",
        val name: String = "N/A",
        val paymentLogID: String = "N/A",
        val receipt_no: String = "N/A",
        val ref: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
        val sequence: String = "N/A",
        val transactionID: String = "N/A",
        val reversal: Boolean= false,
        val type: String = "N/A"
    ) : Serializable

}

/*
 * Groups the request and response data classes for a meter lookup-and-payment flow, with every
 * field marked by Gson's Expose annotation. A lookup sends a meter and gets back account details,
 * and a payment sends meter, amount and caller details and gets back a receipt.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose
import java.io.Serializable

class EkoModel {


    /**
     * Of these classes only this response implements Serializable, and all of its text fields are
     * nullable.
     */
    data class EkoLookUpResponse(
        @Expose val accountNumber: String?,
        @Expose val account_type: String?,
        @Expose val address: String?,
        @Expose val minimumPayableAmount: String?,
        @Expose val businessDistrict: String?,
        @Expose val meterNumber: String?,
        @Expose val name: String?,
        @Expose val status: Int,
        @Expose val error: Boolean,
        @Expose val message: String,
        @Expose val response: String?):Serializable
    {
        // A default instance has error = true, status 0 and empty strings, so it reads as a failed
        // lookup.
        constructor() : this("", "", "", "", "", "", "", 0, true, "", "")
    }

    data class EkoLookupDetails(
        @Expose val meter: String
    )


    /**
     * pfm is the only var here, so it can be replaced after construction, while password and pin
     * may be null.
     */
    data class EkoPayDetails(
        @Expose  val meter: String,
        @Expose val accountType: String,
        @Expose val amount: String,
        @Expose val terminal_id: String,
        @Expose val phone: String,
        @Expose val user_id: String,
        @Expose val type: String,
        @Expose val password: String?,
        @Expose val pin: String?,
        @Expose val channel: String,
        @Expose val clientReference: String,
        @Expose  var pfm: Pfm
    )


    data class EkoPayResponse(
        @Expose val error: Boolean,
        @Expose val status: Int,
        @Expose val customerId: String,
        @Expose val amount: String,
        @Expose val date: String,
        @Expose val account_type: String,
        @Expose val address: String,
        @Expose val customerBusinessUnit: String,
        @Expose val customerMeterNumber: String,
        @Expose val payer: String,
        @Expose val ref: String,
        @Expose val message: String,
        @Expose val token: String,
        @Expose val orderId: String,
        @Expose val transactionID: String,
        @Expose val type: String,
        @Expose val reversal: Boolean,
        @Expose val reason: String,
        @Expose val description: String
    )
    {
        /**
         * The default has error = true and reversal = true, with status 0 and blank strings.
         */
        constructor() : this(true, 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", true, "", "")
    }


}

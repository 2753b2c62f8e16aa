/*
 * Holds the JSON shapes, marked with Gson's Expose annotation, for a smart-card lookup and a
 * payment: a request and a response for each. The lookup response carries fields that the pay
 * request also takes, such as smartCardCode, bouquet and productCode.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

class StartimesModel {

    /**
     * Every field is required and non-null, so a caller must supply all five values to build one.
     */
    data class lookupRequest(
        @Expose var wallet: String,
        @Expose var username: String,
        @Expose var type: String,
        @Expose var channel: String,
        @Expose var smartCardCode: String
    )

    /**
     * amount is an Int, but lookupResponse gives billAmount as a String, so a bill amount from a
     * lookup must be parsed first. clientReference is the only val, fixed once built.
     */
    data class payRequest(
        @Expose var wallet: String,
        @Expose var username: String,
        @Expose var password: String,
        @Expose var type: String,
        @Expose var channel: String,
        @Expose var smartCardCode: String,
        @Expose var customerName: String,
        @Expose var phone: String,
        @Expose var productCode: String,
        @Expose var bouquet: String,
        @Expose var amount: Int,
        @Expose var paymentMethod: String,
        @Expose var pin: String,
        @Expose val clientReference: String,
        @Expose var pfm: Pfm)

    /**
     * Every parameter has a default, so Kotlin adds a no-argument constructor and fields missing
     * from the JSON keep these values. error starts as true, so a reply without an error field
     * reads as failed.
     */
    data class lookupResponse(
        @Expose var status: Int = 0,
        @Expose var error: Boolean = true,
        @Expose var message: String ="",
        @Expose var description: String = "",
        @Expose var smartCardCode: String ="",
        @Expose var name :String = "",
        @Expose var balance :String = "",
        @Expose var bouquet :String = "",
        @Expose var billAmount :String = "",
        @Expose var payType :Int = 0,
        @Expose var productCode: String = ""
    )

    /**
     * The same default rule applies here: a reply that omits them leaves status at 0 and error at
     * true.
     */
    data class payResponse(
        @Expose var status: Int = 0,
        @Expose var error: Boolean = true,
        @Expose var message: String ="",
        @Expose var reference: String = "",
        @Expose var description: String = "",
        @Expose var name :String = "",
        @Expose var smartCardCode: String = "",
        @Expose var productCode: String = "",
        @Expose var externalReference: String = "",
        @Expose var token :String = "",
        @Expose var value :String = "",
        @Expose var transactionID :String = ""
    )
}

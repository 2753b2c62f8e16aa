/*
 * Nested data classes describe cable TV lookups and payments for two providers, Startimes and
 * Multichoice. Each provider has a lookup request, a lookup response wrapping a data object with a
 * bouquet list, a payment request body and a payment response wrapping a data object. Response
 * types give every property a default, "N/A" for text, 0 for numbers and true for error, so an
 * instance built without arguments reads as a failed, empty result. Every request type defaults
 * version to "1.6.1", so callers can leave it out.
 */
package com.quavirex.payviceforagents.vas.cabletv.model

import java.io.Serializable

/**
 * The outer class has no members of its own and only groups the nested types, which are referred
 * to as CableTVModel.StartimesLookupResponse and so on.
 */
class CableTVModel {

    /**
     * 1 Startimes
     *
     */

    data class StartimesLookupResponse(
        val data: StartimeLookupData = StartimeLookupData(),
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    /**
     * bouquets defaults to an empty list, so code that iterates it with no bouquets supplied
     * simply does nothing instead of hitting null.
     */
    data class StartimeLookupData(
        val balance: String = "N/A",
        val bouquet: String = "N/A",
        val bouquets: List<StartimeBouquet> = arrayListOf(),
        val description: String = "N/A",
        val error: Boolean = true,
        val message: String = "N/A",
        val name: String = "N/A",
        val productCode: String = "N/A",
        val responseCode: String = "N/A",
        val smartCardCode: String = "N/A",
        val status: Int = 0
    )

    /**
     * Only version has a default, so amount, channel, request_code, smartCardCode and service_type
     * must all be supplied when building a lookup.
     */
    data class StartimeLookupDetails(
        val amount: String,
        val channel: String,
        val request_code: String,
        val smartCardCode: String,
        val service_type: String,
        val version: String = "1.6.1"
    )

    /**
     * cycles holds one number per billing period for this bouquet.
     */
    data class StartimeBouquet(
        val cycles: StartimeCycles = StartimeCycles(),
        val name: String = "N/A"
    )

    /**
     * Each period defaults to 0, so a cycles object given only monthly = 5 reports daily 0,
     * monthly 5, weekly 0.
     */
    data class StartimeCycles(
        val daily: Int = 0,
        val monthly: Int = 0,
        val weekly: Int = 0
    )

    /**
     * Startimes payment result; its data object types amount as Int, while the Multichoice payment
     * data types amount as String.
     */
    data class StartimesSubResponse(
        val data: StartimesSubData = StartimesSubData(),
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    data class StartimesSubData(
        val amount: Int = 0,
        val bouquet: String = "N/A",
        val clientReference: String = "N/A",
        val description: String = "N/A",
        val date: String = "N/A",
        val error: Boolean = true,
        val externalReference: String = "N/A",
        val message: String = "N/A",
        val name: String = "N/A",
        val transactionID: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
        val sequence: String = "N/A",
        val smartCardCode: String = "N/A"
    )

    /**
     * 2 Multichoice
     *
     */

    data class MultichoiceLookupDetails(
        val account: String,
        val channel: String,
        val service: String,
        val version: String = "1.6.1",
        val type: String
    )

    /**
     * Multichoice lookup result; data.bouquets lists Bouquet entries, each with its own amount,
     * code and name.
     */
    data class MultichoiceLookupResponse(
        val data: MultichoiceLookupData = MultichoiceLookupData(),
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    data class MultichoiceLookupData(
        val account: String = "N/A",
        val basketId: String = "N/A",
        val bouquetCode: String = "N/A",
        val bouquets: List<Bouquet> = arrayListOf(),
        val customerNumber: String = "N/A",
        val date: String = "N/A",
        val description: String = "N/A",
        val error: Boolean = true,
        val message: String = "N/A",
        val name: String = "N/A",
        val productCode: String = "N/A",
        val ref: String = "N/A",
        val responseCode: String = "N/A",
        val serviceId: String = "N/A",
        val type: String = "N/A",
        val unit: String = "N/A"
    )

    data class Bouquet(
        val amount: String = "N/A",
        val code: String = "N/A",
        val description: String = "N/A",
        val name: String = "N/A"
    )

    /**
     * Serializable here and on both nested data types lets the whole response graph go through
     * Java serialization; message is a var and is the only mutable property in these classes.
     */
    data class MultichoiceSubscriptionResponse(
        val data: MultichoiceSubData = MultichoiceSubData(),
        var message: String = "N/A",
        val responseCode: String = "N/A"
    ): Serializable

    /**
     * response is nullable but defaults to an empty MultichoiceSubResponse, and reversal defaults
     * to false while error defaults to true.
     */
    data class MultichoiceSubData(
        val account: String = "N/A",
        val amount: String = "N/A",
        val auditReferenceNumber: String = "N/A",
        val bouquetCode: String = "N/A",
        val bouquetName: String = "N/A",
        val clientReference: String = "N/A",
        val date: String = "N/A",
        val error: Boolean = true,
        val externalReference: String = "N/A",
        val message: String = "N/A",
        val ref: String = "N/A",
        val reference: String = "N/A",
        val response: MultichoiceSubResponse? = MultichoiceSubResponse(),
        val responseCode: String = "N/A",
        val reversal: Boolean = false,
        val sequence: String = "N/A"
    ): Serializable

    /**
     * customerCareReferenceId and errorCode are typed Any, so readers must check the runtime type,
     * and Java serialization fails if the stored value is not itself Serializable.
     */
    data class MultichoiceSubResponse(
        val auditReferenceNumber: String = "N/A",
        val customerCareReferenceId: Any= "N/A",
        val done: String = "N/A",
        val errorCode: Any? = "N/A",
        val errorId: String = "N/A",
        val errorMessage: String = "N/A",
        val exchangeReference: String = "N/A",
        val status: String = "N/A"
    ): Serializable


    /**
     * Request Body
     */

    data class StartimesRequestBody(
        val bouquet: String,
        val clientReference: String,
        val cycle: String,
        val paymentMethod: String,
        val phone: String,
        val pin: String,
        val productCode: String,
        val service: String,
        val imei: String,
        val locationData: String,
        val version: String = "1.6.1",
        val channel: String
    )

    /**
     * This body carries the amount instead of a bouquet and cycle, unlike StartimesRequestBody.
     */
    data class StartimesTopUpRequestBody(
        val clientReference: String,
        val paymentMethod: String,
        val phone: String,
        val pin: String,
        val productCode: String,
        val service: String,
        val imei: String,
        val locationData: String,
        val version: String = "1.6.1",
        val channel: String,
        val amount: String
    )

    /**
     * Carries a code in place of the bouquet, cycle or amount that the Startimes bodies use; only
     * version has a default.
     */
    data class MultichoiceTvRequestBody(
        val clientReference: String,
        val code: String,
        val paymentMethod: String,
        val phone: String,
        val pin: String,
        val imei: String,
        val productCode: String,
        val service: String,
        val locationData: String,
        val version: String = "1.6.1",
        val channel: String
    )
}

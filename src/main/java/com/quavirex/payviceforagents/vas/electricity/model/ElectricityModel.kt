/*
 * Holds the request and response shapes for looking up an electricity meter and then paying for
 * it, with each body nested inside ElectricityModel. The lookup request returns a response whose
 * Data carries customer and tariff details. The payment request returns a ResponseData with the
 * receipt, token and units. Every response field has a default, so an object can be built from any
 * subset of fields. A missing text field then reads "N/A" and a missing flag reads as an error.
 */
package com.quavirex.payviceforagents.vas.electricity.model

import com.squareup.moshi.Json

class ElectricityModel {
    /**
     * The version default of "1.6.1" is sent unless a caller passes another value.
     */
    data class MeterLookupRequest(
        @Json(name = "meterNo") val meterNo: String,
        @Json(name = "accountType") val accountType: String,
        @Json(name = "service") val service: String,
        @Json(name = "amount") val amount: String,
        @Json(name = "channel") val channel: String,
        val version: String = "1.6.1"
    )

    /**
     * An omitted data field yields a Data built entirely from defaults, so callers can read nested
     * fields without null checks.
     */
    data class MeterLookupResponse(
        @Json(name = "responseCode") val responseCode: String = "N/A",
        @Json(name = "message") val message: String = "N/A",
        @Json(name = "data") val data: Data = Data()
    )

    /**
     * Data is a plain class rather than a data class, so equality is by reference and toString
     * shows no field values. Its error field defaults to true, so a Data built without that field
     * counts as failed.
     */
    class Data(
        @Json(name = "error") val error: Boolean = true,
        @Json(name = "message") val message: String = "N/A",
        @Json(name = "customerId") val customerId: String = "N/A",
        @Json(name = "name") val name: String = "N/A",
        @Json(name = "meterNumber") val meterNumber: String = "N/A",
        @Json(name = "accountNumber") val accountNumber: String = "N/A",
        @Json(name = "businessUnit") val businessUnit: String = "N/A",
        @Json(name = "businessUnitId") val businessUnitId: String = "N/A",
        @Json(name = "undertaking") val undertaking: String = "N/A",
        @Json(name = "phone") val phone: String = "N/A",
        @Json(name = "address") val address: String = "N/A",
        @Json(name = "email") val email: String = "N/A",
        @Json(name = "lastTransactionDate") val lastTransactionDate: String = "N/A",
        @Json(name = "minimumPurchase") val minimumPurchase: String = "N/A",
        @Json(name = "customerArrears") val customerArrears: String = "N/A",
        @Json(name = "tariffCode") val tariffCode: String = "N/A",
        @Json(name = "tariff") val tariff: String = "N/A",
        @Json(name = "description") val description: String = "N/A",
        @Json(name = "customerType") val customerType: String = "N/A",
        @Json(name = "responseCode") val responseCode: String = "N/A",
        @Json(name = "productCode") val productCode: String = "N/A"
    )

    data class PaymentRequest(
        val service: String,
        val productCode: String,
        val paymentMethod: String,
        val customerPhoneNumber: String,
        val pin: String,
        val locationData: String,
        val version: String = "1.6.1",
        val imei: String,
        val clientReference: String
    )

    /**
     * Mirrors MeterLookupResponse, but its nested default is a ResponseData.
     */
    data class PaymentResponse(
        @Json(name = "responseCode") val responseCode: String = "N/A",
        @Json(name = "message") val message: String = "N/A",
        @Json(name = "data") val data: ResponseData = ResponseData()
    )

    /**
     * Only date and reversal are var, so they can change after parsing. Token and tokenList are
     * nullable and can hold null, unlike the other String fields. The amount field defaults to 0,
     * and error defaults to true.
     */
    data class ResponseData(
        val account: String = "N/A",
        val accountNumber: String = "N/A",
        val address: String = "N/A",
        val amount: Int = 0,
        val businessUnit: String = "N/A",
        val businessUnitId: String = "N/A",
        val clientReference: String = "N/A",
        val costofunit: String = "N/A",
        val customerArrears: String = "N/A",
        val description: String = "N/A",
        val email: String = "N/A",
        val error: Boolean = true,
        var date: String = "N/A",
        val externalReference: String = "N/A",
        val lastTransactionDate: String = "N/A",
        val merchantId: String = "N/A",
        val message: String = "N/A",
        val minimumPurchase: String = "N/A",
        val name: String = "N/A",
        val paidamount: String = "N/A",
        val phone: String = "N/A",
        val recieptNumber: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
        val sequence: String = "N/A",
        val tariff: String = "N/A",
        val unit_value: String = "N/A",
        val tokenList: String? = "N/A",
        val tariffCode: String = "N/A",
        val token: String? = "N/A",
        val transactionDate: String = "N/A",
        val transactionReference: String = "N/A",
        val transactionStatus: String = "N/A",
        val TransactionID: String = "N/A",
        val type: String = "N/A",
        val undertaking: String = "N/A",
        val units: String = "N/A",
        val vat: String = "N/A",
        var reversal: Boolean = false
    )

    /**
     * Any? lets each of the three token and description slots hold whatever JSON value type
     * arrives, including null.
     */
    data class TokenList(
        val token1: Any?,
        val token1_desc: Any?,
        val token2: Any?,
        val token2_desc: Any?,
        val token3: Any?,
        val token3_desc: Any?
    )
}

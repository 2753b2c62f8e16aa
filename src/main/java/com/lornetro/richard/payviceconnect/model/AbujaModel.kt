/*
 * Holds the request and response shapes for two calls: a meter lookup and a purchase.
 * LookupDetails is sent to look up a meter, and LookUpResponse returns the customer name, minimum
 * payable amount and productCode. PurchaseDetails adds the amount, pin, payment method and a Pfm
 * value for the purchase. PurchaseResponse carries the result, including the token and units.
 * Every field carries Gson's @Expose, so each one stays serialized even when Gson is set to skip
 * fields without it.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

class AbujaModel {
    data class LookupDetails(
        @Expose var wallet: String,
        @Expose var username: String,
        @Expose var requestType: String,
        @Expose var meterType: String,
        @Expose var meterNo: String,
        @Expose var channel: String
    )

    data class LookUpResponse(
        @Expose var status: Int,
        @Expose var error: Boolean,
        @Expose var message: String?,
        @Expose var description: String?,
        @Expose var name: String?,
        @Expose var minimumPayableAmount: String?,
        @Expose var requestType: String?,
        @Expose var meterType: String?,
        @Expose var channel: String?,
        @Expose var customerMeterNo: String?,
        @Expose var productCode: String?
    ) {
        /**
         * The no-argument constructor gives status 0, error true and empty strings, so an instance
         * that has not been filled in reads as a failed lookup.
         */
        constructor() : this(
            0,
            true,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
    }

    /**
     * Every field here can be null except pfm, which must always be supplied when the request is
     * built.
     */
    data class PurchaseDetails(
        @Expose var wallet: String?,
        @Expose var username: String?,
        @Expose var requestType: String?,
        @Expose var meterType: String?,
        @Expose var meterNo: String?,
        @Expose var channel: String?,
        @Expose var phone: String?,
        @Expose var amount: String?,
        @Expose var productCode: String?,
        @Expose var pin: String?,
        @Expose var paymentMethod: String?,
        @Expose var pfm: Pfm
    )

    /**
     * Unlike LookUpResponse, every field is non-null, and charges is typed Any so it can hold any
     * JSON value type.
     */
    data class PurchaseResponse(
        @Expose var reference: String,
        @Expose var status: Int,
        @Expose var error: Boolean,
        @Expose var message: String,
        @Expose var description: String,
        @Expose var name: String,
        @Expose var account: String,
        @Expose var type: String,
        @Expose var token: String,
        @Expose var productCode: String,
        @Expose var externalReference: String,
        @Expose var transactionID: String,
        @Expose var customerMeterNo: String,
        @Expose var address: String,
        @Expose var sgcti: String,
        @Expose var units: String,
        @Expose var debt_repayment: String,
        @Expose var amountPaid: String,
        @Expose var tariff: String,
        @Expose var vendor_id: String,
        @Expose var receipt_no: String,
        @Expose var charges: Any,
        @Expose var channel: String,
        @Expose var txndate: String
    ) {
        /**
         * The defaults are status 1 and error true, which differs from the lookup default of 0.
         * charges also starts as an empty string.
         */
        constructor() : this(
            "",
            1,
            true,
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            "",
            ""
        )
    }
}

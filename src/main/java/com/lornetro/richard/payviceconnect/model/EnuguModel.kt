/*
 * Holds the request and response shapes for an account lookup and a payment, serialized with Gson.
 * @Expose marks every field, so all of them are kept when Gson is set to skip unexposed fields.
 * LookupResponse carries name and productCode, which PayRequest also has.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/**
 * Has no state of its own and only groups the nested classes.
 */
class EnuguModel {

    data class LookupRequest(
        @Expose var wallet:String,
        @Expose var username:String,
        @Expose var type:String,
        @Expose var channel:String,
        @Expose var account:String
    )
    data class LookupResponse(
        @Expose var status:Int,
        @Expose var error:Boolean,
        @Expose var message:String,
        @Expose var description:String,
        @Expose var name:String,
        @Expose var account:String,
        @Expose var type:String,
        @Expose var productCode:String
    ) {
        /**
         * Gson uses a no-argument constructor when one exists, so any field missing from the JSON
         * keeps these defaults. For example, a body without "error" reads as error = true with
         * status 0.
         */
        constructor():this(0, true, "", "", "", "", "", "")
    }


    /**
     * clientReference is the only val here, so it stays fixed after construction.
     */
    data class PayRequest(
        @Expose var wallet:String,
        @Expose var username:String,
        @Expose var password:String,
        @Expose var type:String,
        @Expose var channel:String,
        @Expose var account:String,
        @Expose var amount:String,
        @Expose var phone:String,
        @Expose var productCode:String,
        @Expose var customerName:String,
        @Expose var paymentMethod:String,
        @Expose var pin:String,
        @Expose val clientReference:String,
        @Expose var pfm: Pfm
    )
    /**
     * Every field is nullable, so an explicit JSON null can still come through even though the
     * no-argument constructor fills defaults.
     */
    data class PayResponse(
        @Expose val reference: String?,
        @Expose val status: Int?,
        @Expose val error: Boolean?,
        @Expose val message: String?,
        @Expose val description: String?,
        @Expose val name: String?,
        @Expose val account: String?,
        @Expose val type: String?,
        @Expose val productCode: String?,
        @Expose val externalReference: String?,
        @Expose val token: String?,
        @Expose val value: String?,
        @Expose val unit_value: String?,
        @Expose val casher: String?,
        @Expose val invoiceNumber: String?,
        @Expose val arrears: String?,
        @Expose val tariff: String?,
        @Expose val vat: String?,
        @Expose val address: String?,
        @Expose val transactionID: String?,
        @Expose val reversal: Boolean?
    ) {
        /**
         * error and reversal default to true, so a body that omits them reads as a failed and
         * reversed payment.
         */
        constructor():this("", 0, true, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", true)
    }
}

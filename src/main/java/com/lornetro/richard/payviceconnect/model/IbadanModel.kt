/*
 * Holds Gson data classes for a lookup request and response and a pay request and response, all
 * nested in IbadanModel. Fields such as account, productCode and the customer name appear in both
 * the lookup response and the pay request. Every field carries @Expose, so Gson includes it when
 * built to honor that annotation.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

class IbadanModel {

    data class IbLookupRequest(@Expose var wallet: String, @Expose var username: String, @Expose var type: String,
                               @Expose var channel: String, @Expose var account: String, )


    data class IbLookupResponse(@Expose var status: Int, @Expose var error: Boolean,
                                @Expose var message: String, @Expose var description: String,
                                @Expose var name: String, @Expose var account: String,
                                @Expose var type: String, @Expose var paymentType: String,
                                @Expose var amount: Double, @Expose var minimumAmount: Double,
                                @Expose var outstandingAmount: Double,@Expose var phone: String,
                                @Expose var email: String, @Expose var tarrifCode: String,
                                @Expose var thirdPartyCode: String, @Expose var productCode: String) {
        /**
         * Gives Gson a no-arg constructor, so fields missing from the JSON keep these defaults
         * instead of being left null. The defaults set error to true and status to 0, so an empty
         * body reads as a failed lookup.
         */
        constructor() : this(0, true, "", "", "", "", "", "", 0.0, 0.0, 0.0, "", "", "", "", "")
    }

    /**
     * Because channel defaults to "mobile" but the parameters after it have no defaults, a caller
     * can omit channel only by naming the later arguments. Amount is a String here but a Double in
     * both responses. ClientReference is the only val, so it cannot change after construction.
     */
    data class IbPayRequest(@Expose var wallet: String, @Expose var username: String,
                            @Expose var password: String, @Expose var pin: String, @Expose var type: String,
                            @Expose var channel: String = "mobile",
                            @Expose var account: String, @Expose var amount: String,@Expose var phone: String,
                            @Expose var productCode: String, @Expose var customerName: String,
                            @Expose var paymentMethod: String, @Expose  val clientReference: String,
                            @Expose var pfm: Pfm)

    data class IbPayResponse (@Expose var reference: String, @Expose var status: Int,
                              @Expose var error: Boolean, @Expose var message: String,
                              @Expose var description: String, @Expose var name: String,
                              @Expose var account: String, @Expose var amount: Double,
                              @Expose var type: String, @Expose var value: Int,
                              @Expose var token: String, @Expose var tokenDataType: String,
                              @Expose var tokenDataToken: String, @Expose var tokenDetailsRate: String,
                              @Expose var tokenDetailsAmount: String, @Expose var tokenDetailsKind: String,
                              @Expose var tokenDetailsDescription: String, @Expose var tokenDetailsTaxAmount: String,
                              @Expose var vat: String, @Expose var tokenDetailsSGC: String,
                              @Expose var tokenDetailsKWH: String, @Expose var unit_value: String,
                              @Expose var productCode: String, @Expose var externalReference: String,
                              @Expose var transactionID: String) {
        // As with the lookup response, Gson can fill missing fields from these defaults. Here
        // error is true, status is 1, value is 1, and amount is 0.0.
        constructor() : this("", 1, true, "", "", "", "", 0.0, "", 1, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
    }

}

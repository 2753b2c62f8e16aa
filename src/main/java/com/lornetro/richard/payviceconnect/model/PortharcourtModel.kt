/*
 * Defines the JSON request and response shapes for two operations, an account lookup and a
 * purchase, each as a request class and a response class. All fields carry Gson's @Expose, which
 * only decides what is serialized when the Gson instance is built with
 * excludeFieldsWithoutExposeAnnotation.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/**
 * Holds no state of its own and only groups the nested classes, which are referred to as
 * PortharcourtModel.lookUpResponse and so on.
 */
class PortharcourtModel {
    /**
     * Every parameter has a default, so Kotlin generates a no-argument constructor and fields
     * absent from the JSON keep their defaults. For example, a body without an error key still
     * reads as error = true with status 0.
     */
    data class lookUpResponse(
        @Expose var status: Int = 0,
        @Expose var error: Boolean = true,
        @Expose var message: String = "",
        @Expose var description: String = "",
        @Expose var name: String = "",
        @Expose var account: String = "",
        @Expose var type: String = "",
        @Expose var address: String = "",
        @Expose var tariff: String = "",
        @Expose var arrears: String = "",
        @Expose var phone: String = "",
        @Expose var meterNumber: String = "",
        @Expose var customerNumber: String = "",
        @Expose var totalBill: String = "",
        @Expose var ibcName: String = "",
        @Expose var bscName: String = "",
        @Expose var customerPhone: String = "",
        @Expose var customerType: String = "",
        @Expose var currentAmount: String = "",
        @Expose var productCode: String = ""
    )

    /**
     * Only channel has a default. Because account comes after channel, a positional call must also
     * pass channel, so callers pass account by name to keep "mobile".
     */
    data class LookupDetails(
        @Expose var terminalId: String,
        @Expose var wallet: String,
        @Expose var username: String,
        @Expose var type: String,
        @Expose var channel: String = "mobile",
        @Expose var account: String

    )

    /**
     * Uses the same defaults scheme as the lookup response: a body with no details, reversal or
     * error keys yields an empty details list, reversal = false and error = true.
     */
    data class purchaseResponse(
        @Expose var status: Int = 0,
        @Expose var error: Boolean = true,
        @Expose var message: String = "",
        @Expose var description: String = "",
        @Expose var name: String = "",
        @Expose var account: String = "",
        @Expose var type: String = "",
        @Expose var productCode: String = "",
        @Expose var externalReference: String = "",
        @Expose var transactionID: String = "",
        @Expose var value: String = "",
        @Expose var meterNumber: String = "",
        @Expose var customerNumber: String = "",
        @Expose var receiptNumber: String = "",
        @Expose var paymentDate: String = "",
        @Expose var amount: String = "",
        @Expose var arrears: String = "",
        @Expose var token: String = "",
        @Expose var tariff: String = "",
        @Expose var address: String = "",
        @Expose var reference: String = "",
        @Expose var unit_value: String = "",
        @Expose var details: ArrayList<Details> = arrayListOf(),
        @Expose var reversal: Boolean = false,
        @Expose var wallet: String = "",
        @Expose var username: String = ""

    )

    /**
     * Everything except channel must be supplied, including pfm and the credential fields password
     * and pin. As in the lookup request, account comes after the defaulted channel, so named
     * arguments are needed to keep channel at "mobile".
     */
    data class purchaseDetails(
        @Expose var terminalId: String,
        @Expose var wallet: String,
        @Expose var username: String,
        @Expose var password: String,
        @Expose var pin: String,
        @Expose var type: String,
        @Expose var channel: String = "mobile",
        @Expose var account: String,
        @Expose var amount: String,
        @Expose var phone: String,
        @Expose var productCode: String,
        @Expose var customerName: String,
        @Expose var paymentMethod: String,
        @Expose var clientReference: String,
        @Expose var pfm: Pfm

    )


}

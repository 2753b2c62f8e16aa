/*
 * A flat, mutable record of response fields, such as status, error flag, references, token and
 * value; since every property has a default, a no-argument instance can be built.
 */
package com.quavirex.payviceforagents.vas.cabletv.model

import java.io.Serializable

/**
 * Implementing java.io.Serializable allows Java object serialization, which works because each
 * property type here is serializable too.
 */
data class StartimesPurchaseResponse(
        var status: Int? = 0,
        var error: Boolean? = false,
        var message: String? = "",
        var description: String? = "",
        var reference: String? = "",
        var name: String? = "",
        var smartCardCode: String? = "",
        var productCode: String? = "",
        var reversal: Boolean? = false,
        var externalReference: String? = "",
        var token: String? = "",
        var value: String? = "",
        var transactionID: String? = "") : Serializable

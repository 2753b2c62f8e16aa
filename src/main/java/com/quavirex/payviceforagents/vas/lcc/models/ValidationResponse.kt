/*
 * Holds one validation result as a mutable, Serializable record: customer, product and price
 * fields as strings, plus status, error flag and message.
 */
package com.quavirex.payviceforagents.vas.lcc.models

import java.io.Serializable

/**
 * Every property has a default, so an instance can be built empty and filled later.
 */
data class ValidationResponse(
    var status: Int = 0,
    var merchantReference: String ="",
    var custReference : String =  "062673",
    var customerReferenceAlternate: String ="",
    var customerReferenceDescription: String ="",
    var firstName: String ="" ,
    var lastName: String ="",
    var email: String ="",
    var phone: String ="",
    var amount: String ="",
    var productCode: String ="",
    var quantity: String ="",
    var price: String ="",
    var subtotal: String ="",
    var tax: String ="",
    var total: String ="",
    var error: Boolean =false,
    var message: String =""
) : Serializable

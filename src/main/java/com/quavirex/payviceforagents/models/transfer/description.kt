/*
 * Carries a transfer outcome whose status defaults to 0, while every string field must be
 * supplied.
 */
package com.quavirex.payviceforagents.models.transfer

data class description(
    val status: Int = 0,
    val message: String,
    val description: String,
    val reference: String,
    val requeries: String,
    val pending: String,
    val account: String,
    val vendorBankCode: String
)

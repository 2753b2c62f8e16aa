/*
 * Wraps a list of BankCodeData entries together with a message and an integer status.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BankCodesResponse(
    val data: List<BankCodeData>,
    val message: String,
    val status: Int
)

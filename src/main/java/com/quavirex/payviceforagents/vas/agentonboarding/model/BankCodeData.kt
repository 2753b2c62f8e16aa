/*
 * Holds one bank-code entry; amount and code are typed Any, so values of any type fit.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BankCodeData(
    val _id: String,
    val amount: Any,
    val code: Any,
    val label: String,
    val value: String
)

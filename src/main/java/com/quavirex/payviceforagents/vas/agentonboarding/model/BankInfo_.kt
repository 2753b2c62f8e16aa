/*
 * Has the same fields as BankInfo plus bank_name, all kept as plain strings.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BankInfo_(
    val account_number: String,
    val bank_code: String,
    val bank_name: String,
    val bvn: String
)

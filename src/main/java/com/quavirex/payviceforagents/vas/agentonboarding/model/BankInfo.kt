/*
 * Groups an account number, a bank code and a bvn, all kept as plain strings.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BankInfo(
    val account_number: String,
    val bank_code: String,
    val bvn: String
)

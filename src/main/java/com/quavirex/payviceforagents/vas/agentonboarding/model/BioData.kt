/*
 * Immutable wallet and contact values, with balances kept as strings, not numbers.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BioData(
    val commissionBalance: String,
    val primaryMobile: String,
    val walletBalance: String,
    val walletID: String
)

/*
 * Holds one transaction's core fields as a mutable, Serializable data class; every text field
 * defaults to "N/A" and date defaults to 0.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import java.io.Serializable

/**
 * paymentMethod is the only parameter without a default, so every constructor call must pass it.
 */
data class TransactionCoreDetails(
    var amount: String = "N/A",
    var customerName: String = "N/A",
    var identity: String = "N/A",
    var phone: String = "N/A",
    var category: String = "N/A",
    var date: Long = 0,
    var walletId: String = "N/A",
    var convenienceFee: String = "N/A",
    var paymentMethod: String,
    var sdate: String = "N/A",
    var email: String = "N/A"
) : Serializable

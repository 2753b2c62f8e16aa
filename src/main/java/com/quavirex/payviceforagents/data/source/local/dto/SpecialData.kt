package com.quavirex.payviceforagents.data.source.local.dto

import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse

/**
 * Special Transient Data Class to handle single transactionCoreDetails and message from Payvice.
 */
class SpecialData(
        val message: String,
        val transactionCoreDetails: TransactionCoreDetails,
        val responseCode: String) : AllTransactionResponse(0L, "", "", "", transactionCoreDetails, null)

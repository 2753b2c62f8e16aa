package com.quavirex.payviceforagents.models

import com.google.gson.JsonElement

/**
 * products stays a raw JsonElement, so its structure is not checked during parsing.
 */
data class TransactionSummarryy(
    val count: Int,
    val amount: String,
    val creditCount: Int,
    val creditAmount: String,
    val debitCount: Int,
    val debitAmount: String,
    val currentPage: Int,
    val lastPage: Int,
    val products: JsonElement,
    )

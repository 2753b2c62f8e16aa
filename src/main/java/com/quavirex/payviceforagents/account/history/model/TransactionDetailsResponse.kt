/*
 * Holds one page of transaction history that Gson reads from JSON, with paging counters, a list of
 * Transactions entries and a nested TransactionSummary object.
 */
package com.quavirex.payviceforagents.account.history.model

import com.google.gson.annotations.SerializedName

/**
 * Entries of transactions are nullable, so code reading the list must handle null items. pageLinks
 * and filters are kept as plain strings, not as parsed structures.
 */
data class TransactionDetailsResponse(
    @SerializedName("status")
    val status: Int,
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("transactions")
    val transactions: List<Transactions?>,
    @SerializedName("currentPage")
    val currentPage: Int,
    @SerializedName("lastPage")
    val lastPage: Int,
    @SerializedName("pageLinks")
    val pageLinks: String,
    @SerializedName("perPage")
    val perPage: Int,

    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("filters")
    val filters: String,
    @SerializedName("transactionSummary")
    val transactionSummary: TransactionSummary
)

package com.quavirex.payviceforagents.account.history.model

import com.google.gson.JsonElement
import java.io.Serializable

/**
 * The wallet history call (v1/payvice/transaction/history) and the transaction details call
 * (v1/payvice/transaction/details): their request bodies, the history response and its rows.
 */
object TransactionHistoryModel {

    /**
     * Limit and page are strings, not numbers, so callers convert before constructing.
     */
    data class HistoryRequestBody(val wallet: String,  val viewWallet: String, val username:String, val password: String, val startDate: String, val endDate: String,
                                      val limit : String, val currentPage: String, val product: String, val productName: String)

    /**
     * This status is a separate field from Data.status; neither one sets the other.
     */
    data class HistoryTransactionResponse(
        val status: Int,
        val data: Data
    )

    /**
     * transactions is typed as Collection, so the type promises no index access or ordering.
     */
    data class Data(
        val status: Int,
        val error: Boolean,
        val message: String,
        val walletID: Int,
        val currentViewWallet: Int,
        val currentViewName: String,
        val permission: Boolean,
        val childAgent: Boolean,
        val transactionSummary: TransactionSummarryy,
        val transactions: Collection<Transactions>,
        val user: Int,
        val name: String,
        val email: String,
        val phone: String,
        val subAgents: List<String>
    )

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

    /** One debit or credit of the wallet; original is the transaction a reversal or commission refers to. */
    data class Transactions(
        val product: String?,
        val category: String?,
        val type: String?,
        val status: String?,
        val reference: String?,
        val amount: String?,
        val commission: String?,
        val wallet: String?,
        val balanceAfter: String?,
        val description: String?,
        val billerName: String?,
        val beneficiary: String?,
        val date: String?,
        val original: Transactions?
    ) : Serializable

    /** The details query: terminal, the filters the server knows, the date range, page, page size and product. */
    data class TransactionDetailsBody(
        val terminal: String, val virtualTID: String, val reference: String, val clientReference: String,
        val sequence: String, val status: String, val channel: String, val paymentMethod: String,
        val category: String, val rrn: String, val stan: String, val pan: String, val phone: String,
        val startDate: String, val endDate: String, val sort: String, val page: String, val limit: String,
        val product: String)
}

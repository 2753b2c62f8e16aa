/*
 * Declares two suspending history lookups, a transaction list and one transaction's details, each
 * taking a token and signature string with its body and returning a raw Retrofit Response.
 */
package com.quavirex.payviceforagents.data.repository.account.history

import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import retrofit2.Response

interface HistoryRepository {

    suspend fun getAccountHistory(historyRequestBody: TransactionHistoryModel.HistoryRequestBody, token: String, signature: String): Response<TransactionHistoryModel.HistoryTransactionResponse>

    suspend fun getTransactionDetails(historyRequestBody: TransactionHistoryModel.TransactionDetailsBody, token: String, signature: String): Response<TransactionDetailsResponse>

}

/*
 * Contract for fetching history pages and one transaction's details; each call takes a request
 * body plus token and signature strings and yields an unwrapped Retrofit Response.
 */
package com.quavirex.payviceforagents.data.source.remote.account.history

import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel

import retrofit2.Response

interface HistoryRemoteDataSource {

    suspend fun getAccountHistory(transactionHistoryRequestBody: TransactionHistoryModel.HistoryRequestBody, token: String, signature: String): Response<TransactionHistoryModel.HistoryTransactionResponse>
    /**
     * Unlike the onboarding and airtime sources, results here are not wrapped in
     * ResponseFromServer.
     */
    suspend fun transactionDetails(transactionHistoryRequestBody: TransactionHistoryModel.TransactionDetailsBody, token: String, signature: String
    ): Response<TransactionDetailsResponse>
}

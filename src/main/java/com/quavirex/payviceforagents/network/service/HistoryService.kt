/*
 * Declares two history calls, each sending token and signature headers and a JSON content type.
 * One posts a HistoryRequestBody to the history path, and the other posts a TransactionDetailsBody
 * to the details path.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface HistoryService {

    @Headers("Content-Type:application/json")
    @POST("v1/payvice/transaction/history")
    suspend fun getTransactionHistory(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body historyTransactionBody: TransactionHistoryModel.HistoryRequestBody
    ): Response<TransactionHistoryModel.HistoryTransactionResponse>

    /**
     * Retrofit reports non-2xx statuses through the returned Response rather than by throwing, so
     * callers check isSuccessful before reading body().
     */
    @Headers("Content-Type:application/json")
    @POST("v1/payvice/transaction/details")
    suspend fun getTransactionDetails(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        historyTransactionBody: TransactionHistoryModel.TransactionDetailsBody
    ): Response<TransactionDetailsResponse>


}

/*
 * Passes transaction history and single-transaction detail requests straight to HistoryService and
 * returns Retrofit's raw Response, so callers must check for success and read the body or error
 * body themselves.
 */
package com.quavirex.payviceforagents.data.source.remote.account.history

import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.network.service.HistoryService

import retrofit2.Response

class DefaultHistoryRemoteDataSource(private val historyService: HistoryService) :
    HistoryRemoteDataSource {

    override suspend fun getAccountHistory(
        transactionHistoryRequestBody: TransactionHistoryModel.HistoryRequestBody,
        token: String,
        signature:String
    ): Response<TransactionHistoryModel.HistoryTransactionResponse> {
        // The service takes the token and signature before the request body, which is the reverse
        // of this method's parameter order.
        return historyService.getTransactionHistory(token,signature,transactionHistoryRequestBody)
    }

    override suspend fun transactionDetails(
        transactionHistoryRequestBody: TransactionHistoryModel.TransactionDetailsBody,
        token: String,
        signature: String
    ): Response<TransactionDetailsResponse> {
        // Nothing is caught here, so network exceptions propagate to the caller.
        return historyService.getTransactionDetails(token,signature,transactionHistoryRequestBody)
    }

}

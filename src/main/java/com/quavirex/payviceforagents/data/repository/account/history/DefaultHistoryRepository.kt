/*
 * Implements the history contract as a thin delegate: both calls forward their arguments unchanged
 * to the remote history data source and return its Retrofit Response as is.
 */
package com.quavirex.payviceforagents.data.repository.account.history

import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.data.source.remote.account.history.DefaultHistoryRemoteDataSource
import retrofit2.Response

class DefaultHistoryRepository(private val defaultHistoryRemoteDataSource: DefaultHistoryRemoteDataSource) :
    HistoryRepository {

    /**
     * An HTTP error comes back as a Response that is not successful, so callers must check it
     * before reading the body.
     */
    override suspend fun getAccountHistory(
        historyRequestBody: TransactionHistoryModel.HistoryRequestBody,
        token: String, signature: String
    ): Response<TransactionHistoryModel.HistoryTransactionResponse> =
        defaultHistoryRemoteDataSource.getAccountHistory(
            historyRequestBody,
            token,
            signature
        )


    /**
     * Delegates to transactionDetails, whose name differs from this method's; the parameter named
     * historyRequestBody carries a TransactionDetailsBody here.
     */
    override suspend fun getTransactionDetails(
        historyRequestBody: TransactionHistoryModel.TransactionDetailsBody,
        token: String,
        signature: String
    ): Response<TransactionDetailsResponse> = defaultHistoryRemoteDataSource.transactionDetails(
        historyRequestBody, token, signature
    )


}

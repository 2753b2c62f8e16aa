/*
 * Contract for fetching an account balance from the remote service.
 */
package com.quavirex.payviceforagents.data.source.remote.account.balance

import com.quavirex.payviceforagents.account.balance.model.BalanceModel

import retrofit2.Response

interface BalanceRemoteDataSource {
    /**
     * Callers receive the raw Retrofit Response and must check its status and body themselves.
     */
    suspend fun getAccountBalance(
        accountStatementRequestBody: BalanceModel.AccountStatementRequestBody,
        token: String,
        signature: String
    ): Response<BalanceModel.AccountStatementResponse>
}

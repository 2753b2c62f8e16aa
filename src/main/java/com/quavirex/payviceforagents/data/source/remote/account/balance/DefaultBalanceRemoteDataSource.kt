/*
 * Implements the balance data source by handing each request straight to the injected
 * BalanceService, adding no caching or error handling.
 */
package com.quavirex.payviceforagents.data.source.remote.account.balance

import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import com.quavirex.payviceforagents.network.service.BalanceService

import retrofit2.Response

class DefaultBalanceRemoteDataSource(private val balanceService: BalanceService) :
    BalanceRemoteDataSource {

    /**
     * BalanceService takes token and signature before the request body, so this call reorders the
     * arguments deliberately.
     */
    override suspend fun getAccountBalance(
        accountStatementRequestBody: BalanceModel.AccountStatementRequestBody,
        token: String,
        signature: String
    ): Response<BalanceModel.AccountStatementResponse> = balanceService.getAccountStatement(token, signature, accountStatementRequestBody)
}

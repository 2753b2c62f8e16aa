/*
 * Implements the balance contract by forwarding each request to the remote data source, with no
 * caching, mapping or error handling of its own.
 */
package com.quavirex.payviceforagents.data.repository.account.balance

import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import com.quavirex.payviceforagents.data.source.remote.account.balance.DefaultBalanceRemoteDataSource
import retrofit2.Response

class DefaultBalanceRepository(private val defaultBalanceRemoteDataSource: DefaultBalanceRemoteDataSource) :
    BalanceRepository {

    /**
     * Passes body, token and signature unchanged to getAccountBalance; any exception thrown there
     * propagates to the caller, since nothing here catches it.
     */
    override suspend fun getWalletCommissionsBalance(
        accountStatementRequestBody: BalanceModel.AccountStatementRequestBody,
        token: String,
        signature: String
    ): Response<BalanceModel.AccountStatementResponse> =
        defaultBalanceRemoteDataSource.getAccountBalance(
            accountStatementRequestBody,
            token,
            signature)

}

/*
 * Declares one suspending call that fetches a balance and returns the raw Retrofit Response, so
 * callers check status and body themselves.
 */
package com.quavirex.payviceforagents.data.repository.account.balance

import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import retrofit2.Response

interface BalanceRepository {

    suspend fun getWalletCommissionsBalance(accountStatementRequestBody: BalanceModel.AccountStatementRequestBody, token: String, signature: String): Response<BalanceModel.AccountStatementResponse>

}

/*
 * Declares a single call that posts a BalanceModel request body with token and signature headers
 * to the wallet balance path. It returns the account statement response model.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.account.balance.model.BalanceModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface BalanceService {

    @Headers("Content-Type:application/json")
    @POST("vas/wallet/balance")
    suspend fun getAccountStatement(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        accountStatementRequestBody: BalanceModel.AccountStatementRequestBody
    ): Response<BalanceModel.AccountStatementResponse>

}

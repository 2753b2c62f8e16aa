/*
 * Lists the SANEF gateway endpoints, with paths relative to the base URL given to GTBService. Each
 * call returns a Deferred, and awaiting it gives the full Response. A non-2xx reply arrives as
 * that Response rather than as an exception, so callers need to check isSuccessful.
 */
package com.quavirex.payviceforagents.networkrequest

import com.quavirex.payviceforagents.models.SANEFModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** SANEF account opening (GSA with a BVN, GSW wallet) and cash-out by cash code. */
interface SANEFApi {
    @POST("sanef/account/gsa")
    fun createAccountAsync(@Body body: SANEFModel.GSA): Deferred<Response<SANEFModel.AccountResponse>>

    @POST("sanef/account/gsw")
    fun createWalletAsync(@Body body: SANEFModel.GSW): Deferred<Response<SANEFModel.AccountResponse>>

    @POST("sanef/cashout/validate")
    fun validateCashCodeAsync(@Body body: SANEFModel.ValidateCashCodeRequest): Deferred<Response<SANEFModel.CashoutResponse>>

    @POST("sanef/cashout/approve")
    fun approveCashCodeAsync(@Body body: SANEFModel.ApproveCashCodeRequest): Deferred<Response<SANEFModel.CashoutResponse>>

    @POST("sanef/cashout/requery")
    fun requeryApprovalAsync(@Body body: SANEFModel.RequeryApprovalRequest): Deferred<Response<SANEFModel.CashoutResponse>>
}

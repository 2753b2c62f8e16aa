/*
 * Wraps the LCC network service for toll operations, passing token and signature to the service in
 * that order. Account lookups pass straight through, while toll payments become a
 * ResponseFromServer of Success, Error or Exception, so callers need not inspect HTTP status.
 */
package com.quavirex.payviceforagents.data.source.remote.lcc

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.client.parse
import com.quavirex.payviceforagents.network.service.LCCService
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel

class DefaultLCCRemoteDataSource(
    private val lccService: LCCService
) : LCCRemoteDataSource {

    /**
     * Returns the service result unchanged, so any status or failure handling is left to the
     * caller.
     */
    override suspend fun lookupAccountNumber(
        lccAcccountValidation: LCCModel.LCCAccountValidation,
        token: String,
        signature: String
    ) = lccService.validateLCCAccount(token, signature, lccAcccountValidation)

    override suspend fun makeTollPayment(
        lccPaymentRequest: LCCModel.LccPaymentRequest,
        token: String,
        signature: String
    ): ResponseFromServer<LCCModel.LCCPaymentResponse> {
        return try {
            val result = lccService.payLCCToll(token, signature, lccPaymentRequest)
            val responseBody = result.body()
            // Success needs both a 2xx status and a non-null body, so an empty 2xx reply falls to
            // the error branch.
            if (result.isSuccessful && responseBody != null) {
                ResponseFromServer.Success(responseBody)
            } else {
                ResponseFromServer.Error(
                    (result.errorBody()!!
                        .parse(
                            LCCModel.LCCPaymentResponse::class.java,
                            RetrofitClient.retrofitBuilder
                        ))
                )
            }
        } catch (e: Throwable) {
            // Any throwable from the call, the !! or parsing is reported here rather than
            // propagated.
            ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

}

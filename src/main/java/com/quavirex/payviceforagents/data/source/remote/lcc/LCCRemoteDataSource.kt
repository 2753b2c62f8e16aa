/*
 * Declares the LCC toll calls. Account validation returns the raw Retrofit Response for the caller
 * to check, and the toll payment returns ResponseFromServer. Both carry a token and a signature.
 */
package com.quavirex.payviceforagents.data.source.remote.lcc

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel
import retrofit2.Response

interface LCCRemoteDataSource {
    suspend fun lookupAccountNumber(lccAcccountValidation: LCCModel.LCCAccountValidation, token: String, signature: String): Response<LCCModel.LccValidationResponse>
    suspend fun makeTollPayment(lccPaymentRequest: LCCModel.LccPaymentRequest, token: String, signature: String): ResponseFromServer<LCCModel.LCCPaymentResponse>
}

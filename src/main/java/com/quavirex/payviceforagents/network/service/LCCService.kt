/*
 * Declares two LCC calls, account validation and toll payment, as separate requests. Both send
 * token and signature headers with a request body model.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.lcc.models.LCCModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface LCCService {

    @POST("v1/vas/lcc/validation")
    suspend fun validateLCCAccount(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        lccValidate: LCCModel.LCCAccountValidation
    ): Response<LCCModel.LccValidationResponse>


    @POST("v1/vas/lcc/payment")
    suspend fun payLCCToll(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        payLCCToll: LCCModel.LccPaymentRequest
    ): Response<LCCModel.LCCPaymentResponse>
}

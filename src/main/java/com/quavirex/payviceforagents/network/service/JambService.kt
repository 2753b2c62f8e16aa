/*
 * Declares the JAMB calls: a service lookup, candidate validation, PIN purchase and a transaction
 * requery. Each posts its own model with token and signature headers and parses the matching
 * response model. The calls are independent here, so any order, such as lookup before purchase, is
 * left to the caller.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery
import com.quavirex.payviceforagents.vas.jamb.model.RequeryResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface JambService {

    @POST("v1/jamb/service/lookup")
    suspend fun serviceCheck(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        lookupDetails: Lookup
    ): Response<LookupResponse>

    @POST("v1/jamb/candidate/validate")
    suspend fun confirmCode(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        confirmCodeDetails: ConfirmCode
    ): Response<ConfirmCodeResponse>

    /**
     * Kotlin allows the trailing comma after the last parameter, and it does not change the
     * request.
     */
    @POST("v1/jamb/pin/purchase")
    suspend fun purchasePin(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        generatePinDetails: GeneretePin,
    ): Response<GeneretePinResponse>

    /**
     * As with the other calls, a non-2xx reply arrives inside the Response, while network failures
     * throw from the suspend call.
     */
    @POST("v1/jamb/transaction/requery")
    suspend fun doRequery(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        requeryDetails: Requery
    ): Response<RequeryResponse>

}

/*
 * Declares a Retrofit endpoint that sends a POST with no body to an OTP path relative to the base
 * URL.
 */
package com.quavirex.payviceforagents.vas.card_issurance.gtb.networking.service

import com.quavirex.payviceforagents.models.GTBModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.POST

interface CardIssuanceService {
    /**
     * The coroutine call adapter lets this return Deferred, and awaiting it gives the HTTP
     * response with its parsed body.
     */
    @POST("reroutecardissuance/WEBAPIs/pubencrypt_test/GTBRequestService/Api/Send-Otp")
    fun genenereteOTP(): Deferred<Response<GTBModel.OPGenerationResponse>>
}

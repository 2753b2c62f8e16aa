package com.quavirex.payviceforagents.vas.card_issurance.gtb.networking.service

import retrofit2.http.POST

interface CardIssuanceService {
    /**
     * Path resolves against the Retrofit base URL; no request body is sent.
     */
    @POST("reroutecardissuance/WEBAPIs/pubencrypt_test/GTBRequestService/Api/Send-Otp")
    fun genenereteOTP()
}

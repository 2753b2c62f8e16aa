/*
 * Declares the airtime purchase call. It posts the request details as JSON with the token and
 * signature headers and returns the parsed Retrofit Response.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.airtime.model.AirtimeModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface AirtimeService {
    @Headers("Content-Type:application/json")
    @POST("v1/vas/vtu/purchase")
    suspend fun purchaseAirtime(
        @Header("token") token: String, @Header("signature") signature: String, @Body
        airtimeResponse: AirtimeModel.AirtimeRequestDetails
    ): Response<AirtimeModel.AirtimeResponse>
}

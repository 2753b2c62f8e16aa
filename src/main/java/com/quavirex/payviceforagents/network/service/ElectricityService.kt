/*
 * Declares the meter lookup and the payment for electricity units. Both are sent with token and
 * signature headers.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface ElectricityService {
    /**
     * No fixed headers are added here, so Connection: close is not sent and the connection may be
     * reused for later calls.
     */
    @POST("v1/vas/electricity/validation")
    suspend fun lookUpMeter(
        @Header("token") token: String,
        @Header("signature") signature: String, @Body
        electricMeterLookupRequest: ElectricityModel.MeterLookupRequest
    ): Response<ElectricityModel.MeterLookupResponse>

    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    @POST("v1/vas/electricity/payment")
    suspend fun payForElectricUnits(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        electricPaymentRequest: ElectricityModel.PaymentRequest
    ): Response<ElectricityModel.PaymentResponse>

}

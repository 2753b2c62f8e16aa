/*
 * Retrofit interface for BVN validation, account opening, OTP generation and card linking. Each
 * call returns a Deferred, so a call adapter that produces Deferred must be registered on the
 * Retrofit instance.
 */
package com.quavirex.payviceforagents.networkrequest

import com.quavirex.payviceforagents.models.GTBModel
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

interface GTBApi {

    @POST("/api/reroute/AppServices/GTBRequestService/Api/GetSingleBVN")
    fun validateBVNAsync(@Body body: GTBModel.BvnDetails): Deferred<Response<GTBModel.BvnResponse>>

    /**
     * Not a suspend function: it returns at once, and the caller must await the Deferred to get
     * the Response.
     */
    @POST("/api/rerouteaccountopening/AppServices/AccountOpening/Api/AccountOpening3")
    fun createBankAccountAsync(@Body body: GTBModel.AccountOpeningDetails): Deferred<Response<GTBModel.AccountOpeningResponse>>

    /**
     * Without a leading slash, this path is resolved relative to the base URL path.
     */
    @POST("api/reroutecardissuance/Appservices/GTBRequestService_staging/Api/Send-Otp")
    fun genenereteOTP(@Body body: GTBModel.GenereteOTP): Deferred<Response<GTBModel.OPGenerationResponse>>

    @POST("api/reroutecardissuance/Appservices/GTBCustomerService_pilot/Api/LinkTier1Card")
    fun linkCardAsync(@Body body: GTBModel.CardLinking): Deferred<Response<GTBModel.CardLinkingResponse>>

}

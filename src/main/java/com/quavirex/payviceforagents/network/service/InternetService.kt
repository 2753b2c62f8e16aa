/*
 * Declares four Smile internet calls: customer validation, bundle listing, and two that both post
 * to the subscription path, one for a top-up and one for a subscription. Both subscription-path
 * calls parse into SmileSuccessResponse. Every call sends token and signature headers and no fixed
 * headers.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.internet.model.SmileModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface InternetService {

    @POST("v1/vas/internet/validation")
    suspend fun smileValidateUser(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        validateCustomerData: SmileModel.SmileValidateCustomerRequest
    ): Response<SmileModel.SmileValidateCustomerResponse>

    @POST("v1/vas/internet/bundles")
    suspend fun smileGetBundle(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        smileGetBudlesRequest: SmileModel.SmileGetBundlesRequest
    ): Response<SmileModel.SmileGetBundleResponse>

    /**
     * This shares the subscription path with smileSubscribe. Since the headers and path match, the
     * server can distinguish them only by the body.
     */
    @POST("v1/vas/internet/subscription")
    suspend fun smileDoTopUp(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        smileTopUpRequestDetails: SmileModel.SmileTopUpRequestDetails
    ): Response<SmileModel.SmileSuccessResponse>

    @POST("v1/vas/internet/subscription")
    suspend fun smileSubscribe(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        smileSubscriptionDetails: SmileModel.SmileSubscribe
    ): Response<SmileModel.SmileSuccessResponse>
}

/*
 * Declares the cable TV calls: two lookups that share the validation path and three payments that
 * share the subscription path. They differ only in the request body type and the response type
 * that Gson parses into. Every call carries token and signature headers plus the same fixed JSON
 * headers. Connection: close asks the server to drop the connection after each reply instead of
 * keeping it for reuse. Because the paths are shared and the headers match, the server can only
 * tell the cases apart from the body contents.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface CableTVService {

    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    /**
     * This shares its path with lookupStartimesIUCNumber, and only the body and response models
     * differ.
     */
    @POST("v1/vas/cabletv/validation")
    suspend fun lookupMultiChoiceIUCNumber(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        multichoiceLookup: CableTVModel.MultichoiceLookupDetails
    ): Response<CableTVModel.MultichoiceLookupResponse>


    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    @POST("v1/vas/cabletv/validation")
    suspend fun lookupStartimesIUCNumber(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        startimesLookup: CableTVModel.StartimeLookupDetails
    ): Response<CableTVModel.StartimesLookupResponse>


    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    /**
     * This shares the subscription path with both Startimes payment calls below.
     */
    @POST("v1/vas/cabletv/subscription")
    suspend fun payForMultichoiceSubscription(
        @Header("token") token: String,
        @Header("signature") signature: String, @Body
        multichoiceTvRequestBody: CableTVModel.MultichoiceTvRequestBody
    ): Response<CableTVModel.MultichoiceSubscriptionResponse>

    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    @POST("v1/vas/cabletv/subscription")
    suspend fun payForStartimeseSubscription(
        @Header("token") token: String,
        @Header("signature") signature: String, @Body
        startimesTvRequestBody: CableTVModel.StartimesRequestBody
    ): Response<CableTVModel.StartimesSubResponse>


    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    /**
     * This is the same path as payForStartimeseSubscription and parses into the same
     * StartimesSubResponse, so callers read both results through one type.
     */
    @POST("v1/vas/cabletv/subscription")
    suspend fun payForStartimeseTopup(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        startimesTvRequestBody: CableTVModel.StartimesTopUpRequestBody
    ): Response<CableTVModel.StartimesSubResponse>

}

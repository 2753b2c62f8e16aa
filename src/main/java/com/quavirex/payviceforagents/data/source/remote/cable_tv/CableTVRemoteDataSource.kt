/*
 * Declares the remote cable TV operations, each of which takes a token and signature alongside its
 * request body. The IUC lookups for Multichoice and Startimes return the raw Retrofit Response.
 * Subscription and top-up calls return a ResponseFromServer wrapper, so callers get an
 * already-classified result for those calls.
 */
package com.quavirex.payviceforagents.data.source.remote.cable_tv

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import retrofit2.Response

interface CableTVRemoteDataSource {

    /**
     * Unlike the subscription calls below, this returns the unparsed HTTP response, so the caller
     * must check the status and read any error body itself.
     */
    suspend fun multichoiceIUClookup(
        multichoiceLookUpDetails: CableTVModel.MultichoiceLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.MultichoiceLookupResponse>

    suspend fun startimesIUClookup(
        startimesLookUpDetails: CableTVModel.StartimeLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.StartimesLookupResponse>


    suspend fun multichoicesubscribe(
        multichoiceSubscriptionDetails: CableTVModel.MultichoiceTvRequestBody,
        token: String,
        signature: String
    ): ResponseFromServer<CableTVModel.MultichoiceSubscriptionResponse>


    suspend fun startimessubscribe(
        startimesubscriptionDetails: CableTVModel.StartimesRequestBody,
        token: String,
        signature: String
    ): ResponseFromServer<CableTVModel.StartimesSubResponse>

    suspend fun startimesTopup(
        startimesubscriptionDetails: CableTVModel.StartimesTopUpRequestBody,
        token: String,
        signature: String
    ): ResponseFromServer<CableTVModel.StartimesSubResponse>
}

/*
 * Declares the remote Smile internet operations, each taking a request model plus a token and
 * signature string that the implementation passes along with the call.
 */
package com.quavirex.payviceforagents.data.source.remote.internet

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import retrofit2.Response

interface InternetRemoteDataSource {
    /**
     * Returns the raw Retrofit Response, leaving status checks and error handling to the caller.
     */
    suspend fun validateSmileAccount(
        validateCustomerData: SmileModel.SmileValidateCustomerRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileValidateCustomerResponse>

    suspend fun getSmileBundles(
        bundleRequest: SmileModel.SmileGetBundlesRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileGetBundleResponse>

    /**
     * Returns a ResponseFromServer, so callers receive success, error or exception as a value
     * rather than checking status codes themselves.
     */
    suspend fun doSmileSubscription(
        smileSubscriptionDetails: SmileModel.SmileSubscribe,
        token: String,
        signature: String
    ): ResponseFromServer<SmileModel.SmileSuccessResponse>

    suspend fun doSmileTopUp(
        smileTopUpRequestDetails: SmileModel.SmileTopUpRequestDetails,
        token: String,
        signature: String
    ): ResponseFromServer<SmileModel.SmileSuccessResponse>
}

/*
 * Sends Smile internet requests through InternetService, passing each request's token and
 * signature along. Account validation and bundle lookup return the raw Retrofit Response, so HTTP
 * errors and thrown exceptions reach the caller unchanged. Subscription and top-up wrap every
 * outcome in ResponseFromServer instead. A successful reply with a body becomes Success, any other
 * reply has its error body decoded into Error, and anything thrown becomes Exception via
 * RetrofitClient's user-friendly mapping.
 */
package com.quavirex.payviceforagents.data.source.remote.internet

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.InternetService
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import retrofit2.Response

class DefaultInternetRemoteDataSource(private val internetService: InternetService) :
    InternetRemoteDataSource {
    /**
     * Exceptions from the service call are not caught here, unlike in the subscription and top-up
     * paths.
     */
    override suspend fun validateSmileAccount(
        validateCustomerData: SmileModel.SmileValidateCustomerRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileValidateCustomerResponse> {
        return internetService.smileValidateUser(token, signature, validateCustomerData)
    }

    override suspend fun getSmileBundles(
        bundleRequest: SmileModel.SmileGetBundlesRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileGetBundleResponse> {
        return internetService.smileGetBundle(token,signature,bundleRequest)
    }

    override suspend fun doSmileSubscription(
        smileSubscriptionDetails: SmileModel.SmileSubscribe,
        token: String,
        signature: String
    ): ResponseFromServer<SmileModel.SmileSuccessResponse> {

        return try {
            val response = internetService.smileSubscribe(token, signature, smileSubscriptionDetails)
            // A 2xx reply with an empty body fails this check and goes through the error-body
            // branch instead.
            if (response.isSuccessful && response.body() != null) ResponseFromServer.Success(response.body()!!)
            else {
                val errorBody = response.errorBody()!!
                // The error body is decoded into the same SmileSuccessResponse type used for
                // success, through the converter registered on the shared Retrofit instance; the
                // empty annotation array adds no qualifiers.
                val converter = RetrofitClient.retrofitBuilder
                    .responseBodyConverter<SmileModel.SmileSuccessResponse>(
                        SmileModel.SmileSuccessResponse::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                var error: SmileModel.SmileSuccessResponse? = null
                try {
                    error = converter.convert(errorBody)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // If decoding failed, error is still null and this assertion throws; the outer
                // catch then turns that into an Exception result, just as it does when the error
                // body is null.
                ResponseFromServer.Error(error!!)
            }
        } catch (e: Throwable) {
            ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

    override suspend fun doSmileTopUp(
        smileTopUpRequestDetails: SmileModel.SmileTopUpRequestDetails,
        token: String,
        signature: String
    ): ResponseFromServer<SmileModel.SmileSuccessResponse> {

        return try {
            // Same outcome mapping as doSmileSubscription, applied to the top-up endpoint.
            val response = internetService.smileDoTopUp(token, signature, smileTopUpRequestDetails)
            if (response.isSuccessful && response.body() != null) ResponseFromServer.Success(response.body()!!)
            else {
                val errorBody = response.errorBody()!!
                val converter = RetrofitClient.retrofitBuilder
                    .responseBodyConverter<SmileModel.SmileSuccessResponse>(
                        SmileModel.SmileSuccessResponse::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                var error: SmileModel.SmileSuccessResponse? = null
                try {
                    error = converter.convert(errorBody)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                ResponseFromServer.Error(error!!)
            }
        } catch (e: Throwable) {
            ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
        }

    }

}

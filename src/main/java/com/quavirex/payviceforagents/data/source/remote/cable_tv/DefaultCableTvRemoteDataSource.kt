/*
 * Implements the cable TV remote source by passing each request, with its token and signature, to
 * CableTVService. The lookups return the service's result unchanged. The three payment calls go
 * through fromServer, which turns the Retrofit reply into Success, Error or Exception, so payment
 * failures reach callers as values.
 */
package com.quavirex.payviceforagents.data.source.remote.cable_tv

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.CableTVService
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import retrofit2.Response

class DefaultCableTvRemoteDataSource(private val cableTVService: CableTVService) : CableTVRemoteDataSource {

    /**
     * Not wrapped in fromServer, so a throw from the service propagates to the caller.
     */
    override suspend fun multichoiceIUClookup(
        multichoiceLookUpDetails: CableTVModel.MultichoiceLookupDetails, token: String, signature: String
    ) = cableTVService.lookupMultiChoiceIUCNumber(token, signature, multichoiceLookUpDetails)

    override suspend fun startimesIUClookup(
        startimesLookUpDetails: CableTVModel.StartimeLookupDetails, token: String, signature: String
    ) = cableTVService.lookupStartimesIUCNumber(token, signature, startimesLookUpDetails)

    override suspend fun multichoicesubscribe(
        multichoiceSubscriptionDetails: CableTVModel.MultichoiceTvRequestBody, token: String, signature: String
    ) = fromServer { cableTVService.payForMultichoiceSubscription(token, signature, multichoiceSubscriptionDetails) }

    override suspend fun startimessubscribe(
        startimesubscriptionDetails: CableTVModel.StartimesRequestBody, token: String, signature: String
    ) = fromServer { cableTVService.payForStartimeseSubscription(token, signature, startimesubscriptionDetails) }

    override suspend fun startimesTopup(
        startimesubscriptionDetails: CableTVModel.StartimesTopUpRequestBody, token: String, signature: String
    ) = fromServer { cableTVService.payForStartimeseTopup(token, signature, startimesubscriptionDetails) }

    /** A reply with a body is Success, an error reply is read into the same type, a throw is Exception. */
    private suspend inline fun <reified T : Any> fromServer(call: () -> Response<T>): ResponseFromServer<T> = try {
        val result = call()
        // A successful reply with no body falls to the error branch too. T is reified so
        // T::class.java can pick Retrofit's converter, and the error body is parsed into the same
        // model as a success body.
        if (result.isSuccessful && result.body() != null) ResponseFromServer.Success(result.body()!!)
        else ResponseFromServer.Error(RetrofitClient.retrofitBuilder
                .responseBodyConverter<T>(T::class.java, arrayOfNulls(0)).convert(result.errorBody()!!)!!)
    } catch (e: Throwable) {
        // Any throwable, including a failed error-body conversion above, is replaced by
        // getUserFriendlyException before being returned.
        ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
    }
}

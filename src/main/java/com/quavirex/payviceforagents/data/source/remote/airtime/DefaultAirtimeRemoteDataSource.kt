/*
 * Buys airtime through AirtimeService and turns every outcome into a ResponseFromServer: a
 * successful body becomes Success, a non-2xx body parsed as AirtimeResponse becomes Error, and any
 * thrown error becomes Exception.
 */
package com.quavirex.payviceforagents.data.source.remote.airtime

import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.AirtimeService

class DefaultAirtimeRemoteDataSource( private val airtimeService: AirtimeService): AirtimeRemoteDataSource {

    override suspend fun makeAirtimePayment(
       airtimeRequestDetails: AirtimeModel.AirtimeRequestDetails,
       token: String,
        signature: String
    ): ResponseFromServer<AirtimeModel.AirtimeResponse> {
        return try {
            val result = airtimeService.purchaseAirtime(token,signature, airtimeRequestDetails)
            // A 2xx reply with an empty body is not treated as success and falls through to the
            // error branch.
            if (result.isSuccessful && result.body() != null) {
                ResponseFromServer.Success(result.body()!!)
            } else {
                // Parse the error body into the same response model
                val errorBody = result.errorBody()!!
                // Reuses the shared Retrofit instance's converter for AirtimeResponse with no
                // annotations, so the error JSON is read by the same converter as a normal reply.
                val converter =
                    (RetrofitClient.retrofitBuilder).responseBodyConverter<AirtimeModel.AirtimeResponse>(
                        AirtimeModel.AirtimeResponse::class.java,
                        arrayOfNulls<Annotation>(0)
                    )
                val error: AirtimeModel.AirtimeResponse? = try {
                    converter.convert(errorBody)
                } catch (e: Throwable) {
                    e.printStackTrace()
                    null
                }
                ResponseFromServer.Error(error!!)
            }
        } catch (e: Throwable) {
           // Network and other thrown failures are passed through
           // RetrofitClient.getUserFriendlyException before being wrapped.
           ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }
}

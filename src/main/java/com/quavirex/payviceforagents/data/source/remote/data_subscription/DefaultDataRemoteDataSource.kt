/*
 * Sends data-plan lookups and subscriptions through the injected DataService. The lookup returns
 * the service result untouched. Subscribe sorts the outcome into a ResponseFromServer case:
 * Success with the body, Error with the error body decoded into the same response model, or
 * Exception with a user-friendly message for a thrown failure.
 */
package com.quavirex.payviceforagents.data.source.remote.data_subscription

import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.DataService
import okhttp3.ResponseBody
import retrofit2.Converter

class DefaultDataRemoteDataSource(private val dataService: DataService):
    DataRemoteDataSource {

    /**
     * Token and signature go ahead of the details to match the service's parameter order.
     */
    override suspend fun lookupService(
        dataLookUpDetails: DataModel.DataLookUpDetails,
        token: String,
        signature: String
    ) = dataService.lookupDataPlans(token, signature, dataLookUpDetails)

    override suspend fun subscribe(
        dataSubscriptionDetails: DataModel.DataSubscriptionDetails,
        token: String,
        signature: String
    ): ResponseFromServer<DataModel.DataSubscriptionResponse> {

        return try {
            val result =
                dataService.getDataPlan(token, signature, dataSubscriptionDetails)
            // A success status with an empty body is not treated as success; it falls through to
            // the error-body branch.
            if (result.isSuccessful && result.body() != null) {
                ResponseFromServer.Success(result.body()!!)
            } else {
                var error: DataModel.DataSubscriptionResponse? = null
                val errorBody = result.errorBody()!!
                // Parse the error body into the response model
                val converter: Converter<ResponseBody, DataModel.DataSubscriptionResponse> =
                    RetrofitClient.retrofitBuilder.responseBodyConverter(
                        DataModel.DataSubscriptionResponse::class.java,
                        arrayOfNulls(0)
                    )


                try {
                    // Decoding uses the shared Retrofit instance's converter, so the server's
                    // error JSON has to fit the fields of the success model.
                    error = converter.convert(errorBody)
                } catch (e: Throwable){
                    e.printStackTrace()
                }

                ResponseFromServer.Error(error!!)

            }
        }catch (e: Throwable){

            // Throwables raised while making the call end up here instead of reaching the
            // coroutine caller.
            val formattedExceptionResponse = RetrofitClient.getUserFriendlyException(e)

            ResponseFromServer.Exception(
                formattedExceptionResponse
            )
        }
    }
}

/*
 * Handles electricity requests over the injected ElectricityService. A meter lookup is passed
 * straight through and keeps the service's raw return type. A unit purchase becomes one of three
 * ResponseFromServer cases. A successful status with a body gives Success. Any other response has
 * its error body decoded as a PaymentResponse and gives Error. A throwable during the call is
 * mapped to a readable message and gives Exception.
 */
package com.quavirex.payviceforagents.data.source.remote.electricity

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.ElectricityService
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import okhttp3.ResponseBody
import retrofit2.Converter

class DefaultElectricityRemoteDataSource(
    private val electricityService: ElectricityService) : ElectricityRemoteDataSource{

    override suspend fun lookupMeterNumber(
        meterLookupRequest: ElectricityModel.MeterLookupRequest,
        token: String,
        signature: String
    ) = electricityService.lookUpMeter(
        token,
        signature,
        meterLookupRequest
    )

    override suspend fun purchaseUnits(
        paymentRequest: ElectricityModel.PaymentRequest,
        token: String,
        signature: String): ResponseFromServer<ElectricityModel.PaymentResponse> {

        return try {

            val result =
                electricityService.payForElectricUnits(token, signature, paymentRequest)
            // This check needs both conditions: for example, a 200 status with a null body still
            // goes to the error branch.
            if (result.isSuccessful && result.body() != null) {
                ResponseFromServer.Success(result.body()!!)
            } else {

                var error: ElectricityModel.PaymentResponse? = null


                val errorBody = result.errorBody()!!
                // Parse the error body into the response model
                val converter: Converter<ResponseBody, ElectricityModel.PaymentResponse> =
                    RetrofitClient.retrofitBuilder.responseBodyConverter(
                        ElectricityModel.PaymentResponse::class.java,
                        arrayOfNulls(0)
                    )


                try {
                    // A failed conversion is only printed here, and execution continues with error
                    // still holding its initial null.
                    error = converter.convert(errorBody)
                } catch (e: Throwable){
                    e.printStackTrace()
                }

                ResponseFromServer.Error(error!!)

            }
        }catch (e: Throwable){

            // Connectivity and other thrown errors are turned into a user-friendly message, so the
            // caller receives a value instead of an exception.
            val formattedExceptionResponse = RetrofitClient.getUserFriendlyException(e)

            ResponseFromServer.Exception(
                formattedExceptionResponse
            )
        }
    }
}

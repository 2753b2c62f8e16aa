/*
 * Declares the data bundle calls, a plan lookup and a subscription, along with a factory that
 * builds its own Retrofit client. create() sets timeouts and logging on a new OkHttpClient and
 * points Retrofit at TransferService.BASE_URL with a Gson converter. It then returns a generated
 * implementation of this interface.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.services.TransferService

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST

interface DataService {

    @Headers(
        "Content-Type: application/json;charset=utf-8",
        "Accept: application/json",
        "Connection: close"
    )
    @POST("v1/vas/data/subscribe")
    suspend fun getDataPlan(
        @Header("token") token: String,
        @Header("signature") signature: String, @Body
        dataSubscriptionDetails: DataModel.DataSubscriptionDetails
    ): Response<DataModel.DataSubscriptionResponse>

    /**
     * Only the content type is fixed here, so, unlike the subscribe call, Connection: close is not
     * sent.
     */
    @Headers("Content-Type:application/json")
    @POST("v1/vas/data/lookup")
    suspend fun lookupDataPlans(
        @Header("token") token: String, @Header("signature") signature: String, @Body
        dataLookUpDetails: DataModel.DataLookUpDetails
    ): Response<DataModel.DataLookUpResponse>

    companion object Factory {
        // Every call builds a new client, connection pool and Retrofit instance, so keeping the
        // returned service avoids repeating that setup.
        fun create(): DataService {
            // BASIC logs only the request and response lines, without headers or bodies.
            val logging = HttpLoggingInterceptor()
            // set your desired log level
            logging.level = HttpLoggingInterceptor.Level.BASIC
            // keep credentials out of the logs
            logging.redactHeader("token")
            logging.redactHeader("signature")
            val clientBuilder = OkHttpClient.Builder()
                .apply {
                    // Connecting may take up to 20 seconds. Each read or write may then wait up to
                    // 30 seconds without data before the call fails with an IOException.
                    connectTimeout(20, TimeUnit.SECONDS)
                    readTimeout(30, TimeUnit.SECONDS)
                    writeTimeout(30, TimeUnit.SECONDS)
                    addInterceptor(logging)
                }.build()

            // Retrofit throws IllegalArgumentException if the base URL does not end in a slash.
            // The relative paths above are appended to it.
            val retrofit = Retrofit.Builder()
                .client(clientBuilder)
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(TransferService.BASE_URL)
                .build()
            return retrofit.create(DataService::class.java)
        }

    }

}

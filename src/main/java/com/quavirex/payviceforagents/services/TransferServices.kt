/*
 * Builds a Retrofit client for the TransferService API with basic request logging, a 30-second
 * connect timeout and 60-second read and write timeouts.
 */
package com.quavirex.payviceforagents.services

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class TransferServices {

    val BASE_URL = "http://vas.transfer.example/"
    var retrofit: Retrofit? = null
    /**
     * Each call builds a new OkHttp client and a new Retrofit instance.
     */
    fun TransferService(): TransferService {
        val clientBuilder = OkHttpClient.Builder()
        var logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BASIC
        clientBuilder.connectTimeout(30, TimeUnit.SECONDS)
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS)
        clientBuilder.addInterceptor(logging)
        // The client is built after every setting is added, so the timeouts and logging
        // interceptor take effect.
        val client = clientBuilder.build()

        // Requests go to TransferService.BASE_URL, and bodies are converted with Gson.
        val service = Retrofit.Builder()
                .baseUrl(TransferService.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(TransferService::class.java)
        return service
    }

}

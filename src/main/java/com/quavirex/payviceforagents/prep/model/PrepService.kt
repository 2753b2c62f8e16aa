package com.quavirex.payviceforagents.prep.model

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import retrofit2.http.GET
import retrofit2.http.QueryMap

interface PrepService {

    /**
     * Each map entry is sent as a query parameter on this relative path.
     */
    @GET("transactionadvice.php")
    fun connectionData(@QueryMap prepParameters: Map<String, String>) : Call<Efttran>


    companion object {
        // Retrofit requires this base URL to end with a slash, or baseUrl throws. The setting
        // payvice.prep.url (a system property) names the prep server, by default this machine.
        private val BASE_URL
            get() = System.getProperty("payvice.prep.url", "http://127.0.0.1:8019/api/tams/eftpos/devinterface/")

        fun create(): PrepService {
            val httpLoginInterceptor = HttpLoggingInterceptor()
            // BASIC logs only request lines and response codes, never headers or bodies.
            httpLoginInterceptor.level = HttpLoggingInterceptor.Level.BASIC

            val httpClient = OkHttpClient.Builder().also {
                it.addInterceptor(httpLoginInterceptor)
            }.build()

            val retrofit = Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(httpClient)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .build()

            return retrofit.create(PrepService::class.java)
        }
    }
}

/*
 * Sets up HTTP access: the builder gets a base URL from GTBRemoteDataSource, a coroutine call
 * adapter, a Gson converter and an OkHttp client from getClient. Each call to getRetrofitClient
 * also calls getClient, so each builder gets its own new client.
 */
package com.quavirex.payviceforagents.vas.card_issurance.gtb.networking.client

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quavirex.payviceforagents.repository.GTBRemoteDataSource
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient{


    /**
     * Returns the configured builder, not a Retrofit instance, so callers must build it
     * themselves.
     */
    fun getRetrofitClient(): Retrofit.Builder {
        return Retrofit.Builder().apply {
            this.baseUrl(GTBRemoteDataSource.ITEX_BASE_URL)
            this.addCallAdapterFactory(CoroutineCallAdapterFactory())
            this.addConverterFactory(GsonConverterFactory.create())
            this.client(getClient())
            this.build()
        }
    }

    fun getClient(): OkHttpClient {
        return OkHttpClient.Builder().apply {
            val loginInterceptor = HttpLoggingInterceptor().apply {
                // NONE keeps requests and responses out of the log.
                this.level = HttpLoggingInterceptor.Level.NONE
            }

            this.addInterceptor(loginInterceptor)
            // Reads and writes may each wait up to 120 seconds, while the connect timeout keeps
            // OkHttp's default.
            this.readTimeout(120,TimeUnit.SECONDS)
            this.writeTimeout(120,TimeUnit.SECONDS)

        }.build()
    }
}

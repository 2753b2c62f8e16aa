/*
 * Builds Retrofit instances for a given base URL on the card-issuance client. Gson converts the
 * bodies, and calls return Deferred through CoroutineCallAdapterFactory. SANEFService uses it for
 * SANEFApi.
 */
package com.quavirex.payviceforagents.networkrequest

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quavirex.payviceforagents.vas.card_issurance.gtb.networking.client.RetrofitClient
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** Retrofit clients of the bank gateways (GTB, SANEF): Gson bodies, calls answered as Deferred. */
object GTBService {

    /**
     * The checked exceptions are declared so that Java callers must handle them.
     */
    @Throws(KeyManagementException::class, NoSuchAlgorithmException::class)
    fun <T> createService(baseUrl: String, service: Class<T>): T = getRetrofitService(baseUrl).create(service)

    /**
     * A new Retrofit instance is built on every call, so callers that need the service repeatedly
     * should keep the result.
     */
    fun getRetrofitService(baseUrl: String): Retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(RetrofitClient.getClient())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
}

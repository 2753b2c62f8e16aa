/*
 * Supplies the Retrofit for requery calls, rooted at the VAS server's v1/vas/ path, with Gson
 * parsing and coroutine call adapters.
 */
package com.quavirex.payviceforagents.requery.client

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.quavirex.payviceforagents.network.client.RetrofitClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** The Retrofit of the requery calls: the VAS server's v1/vas/ with the requery timeouts. */
object RequeryClientCreator {
    /**
     * This is a custom getter, so each read builds a fresh Retrofit and OkHttpClient.
     * RetrofitClient.baseUrl must end with a slash for v1/vas/ to join it as a path.
     */
    val doRequery: Retrofit get() =
        Retrofit.Builder()
                .baseUrl(RetrofitClient.baseUrl + "v1/vas/")
                .client(OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(90, TimeUnit.SECONDS).writeTimeout(90, TimeUnit.SECONDS).build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
}

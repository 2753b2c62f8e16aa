/*
 * Declares Retrofit endpoints that look up a transaction by sequence number, client reference or
 * transaction reference, plus a factory that builds the client for them. Each call posts a JSON
 * body under the base URL plus "v1/vas/" and returns a Deferred, which a coroutine awaits to get
 * the Response holding RequeryResponseBody. The factory sets up an OkHttp client with basic
 * logging, a TLS socket factory and long timeouts. It then gives that client to Retrofit with a
 * Gson converter and the coroutine call adapter.
 */
package com.quavirex.payviceforagents.requery.services

import android.util.Log

import com.quavirex.payviceforagents.requery.model.RequeryResponseBody
import com.quavirex.payviceforagents.requery.model.RequeryWithClientRef
import com.quavirex.payviceforagents.requery.model.RequeryWithTransactionRef
import com.quavirex.payviceforagents.requery.model.RequeryWithTransactionSeq
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory

import java.net.SocketTimeoutException
import java.security.KeyManagementException
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit

import kotlin.jvm.Throws

import kotlinx.coroutines.Deferred

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

interface RequeryService {

    /**
     * Posts to the custom fetch path and declares no Content-Type header of its own, so the Gson
     * converter's content type is sent.
     */
    @POST("storage/fetch/transaction/custom")
    fun requeryWithTransactionSeq(@Body reqTranSeq: RequeryWithTransactionSeq)
            : Deferred<Response<RequeryResponseBody>>

    @Headers("Content-Type: application/json")
    @POST("storage/fetch/transaction")
    fun requeryWithClientRef(@Body reqTranSeq: RequeryWithClientRef)
            : Deferred<Response<RequeryResponseBody>>

    /**
     * Uses the same path as requeryWithClientRef, and only the body type differs between the two
     * lookups.
     */
    @Headers("Content-Type: application/json")
    @POST("storage/fetch/transaction")
    fun requeryWithTransactionRef(@Body reqTranRef: RequeryWithTransactionRef)
            : Deferred<Response<RequeryResponseBody>>


    companion object Factory {

        @Throws(KeyManagementException::class, KeyStoreException::class, NoSuchAlgorithmException::class)
        fun requeryService(): RequeryService {
            // BASIC logs each request and response line with its size, but not headers or bodies.
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BASIC
            val tlsTocketFactory = TLSSocketFactory()

            val clientBuilder = OkHttpClient.Builder()
            var client = clientBuilder.build()
            clientBuilder.addInterceptor(logging)
            clientBuilder.sslSocketFactory(tlsTocketFactory, tlsTocketFactory.trustManager)
            // The connection may take up to 60 seconds, and each read or write may take up to 90
            // seconds.
            clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
            clientBuilder.readTimeout(90, TimeUnit.SECONDS)
            clientBuilder.writeTimeout(90, TimeUnit.SECONDS)

            // This second socket factory is created inside the try, so any of the listed
            // exceptions is printed and the client built earlier is kept.
            try {
                val tlsSocketFactory = TLSSocketFactory()
                if (tlsSocketFactory.trustManager != null) {
                    Log.e("Check", "Passed")

                    // Installing this factory replaces the one set above, and build() takes in
                    // every setting added to the builder so far.
                    client = clientBuilder.sslSocketFactory(tlsSocketFactory, tlsSocketFactory.trustManager).build()
                }

            } catch (exc: KeyManagementException) {
                exc.printStackTrace()
            } catch (exc: NoSuchAlgorithmException) {
                exc.printStackTrace()
            } catch (exc: KeyStoreException) {
                exc.printStackTrace()
            } catch (e: SocketTimeoutException) {
                e.printStackTrace()
            }
            // CoroutineCallAdapterFactory lets the interface methods return Deferred, and without
            // it Retrofit would reject those return types.
            val retrofit = Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .client(client)
                    .baseUrl(RetrofitClient.baseUrl + "v1/vas/")
                    .build()


            // create returns a proxy that implements the interface, and each method call on it
            // sends one HTTP request.
            return retrofit.create(RequeryService::class.java)
        }
    }
}

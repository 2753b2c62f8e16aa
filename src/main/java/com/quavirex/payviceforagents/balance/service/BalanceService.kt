/*
 * Declares Retrofit calls to the TAMS web interface for balance work and builds a client for them.
 * Callers get an instance from getService. It builds a fresh OkHttp client with long timeouts and
 * a User-Agent header, then a Retrofit instance with Gson parsing. A coroutine adapter makes calls
 * return Deferred values that callers await.
 */
package com.quavirex.payviceforagents.balance.service

import com.quavirex.payviceforagents.balance.model.CommissionTransferResponse
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface BalanceService {
    @GET
    fun getBalance()


    /**
     * Every value travels as a query parameter on a GET. Action and control have fixed defaults,
     * so callers usually pass only userid, pin, amountInKobo and termid by name.
     */
    @GET("transactionadvice.php")
    fun transferCommissionToBalance(@Query("action") action: String="TAMS_WEBAPI",
                           @Query("control")control: String="ComTrans",
                           @Query("userid")userid: String,
                           @Query("pin")pin: String,
                           @Query("amount")amountInKobo: String,
                           @Query("termid")termid: String): Deferred<CommissionTransferResponse>

    companion object{
        // The TAMS interface, named by the payvice.prep.url setting as for the prep call (this machine by default).
        private var base_url = System.getProperty("payvice.prep.url", "http://127.0.0.1:8019/api/tams/eftpos/devinterface/")
        private val logging = HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC)
        private val client = OkHttpClient.Builder().addInterceptor(logging).build()

        // Each call creates a new OkHttp client and Retrofit instance, so keeping the returned
        // service avoids rebuilding them for every request.
        fun getService(): BalanceService{

         val  interceptor = HttpLoggingInterceptor()
            // At level NONE this interceptor logs nothing.
            interceptor.level = HttpLoggingInterceptor.Level.NONE

            val client = OkHttpClient.Builder()
                    .readTimeout(120, TimeUnit.SECONDS)
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .addInterceptor { chain ->
                        val request = chain.request()
                        // Rebuilds each outgoing request with the User-Agent header replaced,
                        // keeping its method and body unchanged.
                        val newRequest = request.newBuilder()
                                .header("User-Agent", "ANDROIDPHONE")
                                .method(request.method(), request.body())
                                .build()
                        chain.proceed(newRequest)
                    }
                    .build()



            val retrofit = Retrofit
                    .Builder()
                    .baseUrl(base_url)
                    .client(client)
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()

            return retrofit.create(BalanceService::class.java)
        }
    }

}

/*
 * Declares the two LCC toll endpoints as Retrofit POST calls. Their request bodies are serialised
 * to JSON with Gson, and their answers arrive as RxJava Observables.
 */
package com.quavirex.payviceforagents.vas.lcc.network.service

import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.vas.lcc.models.LCCPurchaseResponse
import com.quavirex.payviceforagents.vas.lcc.models.LCCValidate
import com.quavirex.payviceforagents.vas.lcc.models.PayLCCToll
import com.quavirex.payviceforagents.vas.lcc.models.ValidationResponse
import io.reactivex.Observable
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/** The legacy LCC toll API that LCCInteractorImpl calls, on the VAS server's legacy path. */
interface RetrofitService {
    @POST("vas/legacy/lcc/validation")
    fun validateLCCAccount(@Body body: LCCValidate): Observable<ValidationResponse>

    @POST("vas/legacy/lcc/payment")
    fun payLCCToll(@Body body: PayLCCToll): Observable<LCCPurchaseResponse>

    companion object {
        // Each call builds a new Retrofit instance against RetrofitClient.baseUrl, so the relative
        // paths above resolve under that base. The Gson converter maps bodies and replies, and the
        // RxJava2 adapter lets the methods return Observable.
        fun getRetrofitService(): RetrofitService = Retrofit.Builder().baseUrl(RetrofitClient.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(RetrofitService::class.java)
    }
}

package com.quavirex.payviceforagents

import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF
import com.quavirex.poslib.host.entities.VasTerminalData
import io.reactivex.Single
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.http.GET
import retrofit2.http.Query

/** The VAS terminal-keys service: keys and merchant data of a terminal, by its TID. */
interface VasTerminalService {

    @GET("v1/vas/terminal/keys")
    fun getVasTerminalDetails(@Query("tid") tid: String): Single<VasTerminalData>

    /** The same, with the master key the MF reader loads. */
    @GET("v1/vas/terminal/keys")
    fun getVasTerminalDetailss(@Query("tid") tid: String): Single<VasTerminalDataMF>

    object Factory {
        fun getService(): VasTerminalService = RetrofitClient.buildRetrofitRequest(true).newBuilder()
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(VasTerminalService::class.java)
    }
}

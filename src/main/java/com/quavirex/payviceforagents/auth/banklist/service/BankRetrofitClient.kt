package com.quavirex.payviceforagents.auth.banklist.service

import com.quavirex.payviceforagents.network.client.RetrofitClient
import retrofit2.Retrofit

/** The one client of the bank-code list, on the VAS server. */
object BankRetrofitClient {
    val client: Retrofit by lazy { RetrofitClient.buildRetrofitRequest(true) }
}

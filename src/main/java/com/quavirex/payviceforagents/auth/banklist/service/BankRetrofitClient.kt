package com.quavirex.payviceforagents.auth.banklist.service

import com.quavirex.payviceforagents.network.client.RetrofitClient
import retrofit2.Retrofit

/** The client of the bank-code list, on the VAS server. */
object BankRetrofitClient {
    val client: Retrofit get() = RetrofitClient.buildRetrofitRequest(true)
}

package com.quavirex.payviceforagents.services

import com.quavirex.payviceforagents.network.client.RetrofitClient

/** The transfer API's Retrofit interface; its host is the VAS server's (the payvice.server.url setting). */
interface TransferService {
    companion object {
        val BASE_URL: String
            get() = RetrofitClient.baseUrl
    }
}

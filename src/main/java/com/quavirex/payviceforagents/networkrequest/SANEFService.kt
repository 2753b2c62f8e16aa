package com.quavirex.payviceforagents.networkrequest

/** The SANEF gateway client. */
object SANEFService {
    fun createService(baseUrl: String): SANEFApi = GTBService.createService(baseUrl, SANEFApi::class.java)
}

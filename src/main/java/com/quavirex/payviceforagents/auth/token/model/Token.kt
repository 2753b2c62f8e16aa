/*
 * Holds the request and response shapes of the token call. Request carries the credentials plus a
 * version that defaults to 1.6.1 and a channel that defaults to the name of the Channel.MOBILE
 * constant, "MOBILE". Response wraps a Data whose apiToken getToken passes to MyApplication, and
 * the @Json names match the property names.
 */
package com.quavirex.payviceforagents.auth.token.model

import com.quavirex.payviceforagents.network.Channel
import com.squareup.moshi.Json

class Token {
    data class Request(
            val wallet: String,
            val username: String,
            val password: String,
            val identifier: String,
            val terminal: String,
            val version: String = "1.6.1",
            val channel: String = Channel.MOBILE.name
    )

    data class Response(
            @Json(name = "responseCode")
            val responseCode: Int,
            @Json(name = "message")
            val message: String,
            @Json(name = "data")
            val data: Data
    )

    data class Data(
            @Json(name = "responseCode")
            val responseCode: Int,
            @Json(name = "apiToken")
            val apiToken: String,
            @Json(name = "expiration")
            val expiration: String,
            @Json(name = "apiUser")
            val apiUser: String
    )
}

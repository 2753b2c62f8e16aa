/*
 * Carries apiToken, apiUser, expiration and a nested responseCode, all as non-null strings.
 */
package com.quavirex.payviceforagents.network.auth.token.model

data class Data(
    val apiToken: String,
    val apiUser: String,
    val expiration: String,
    val responseCode: String
)

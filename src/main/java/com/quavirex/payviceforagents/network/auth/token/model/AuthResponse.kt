/*
 * Wraps a Data payload with a message and its own responseCode string.
 */
package com.quavirex.payviceforagents.network.auth.token.model

data class AuthResponse(
    val data: Data,
    val message: String,
    val responseCode: String
)

/*
 * Groups identifier, password, username and wallet; all four are required non-null strings.
 */
package com.quavirex.payviceforagents.network.auth.token.model

data class AuthBody(
    val identifier: String,
    val password: String,
    val username: String,
    val wallet: String
)

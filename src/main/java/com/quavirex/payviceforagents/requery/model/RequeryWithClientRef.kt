/*
 * Carries wallet credentials, a client reference and a channel for a requery request.
 */
package com.quavirex.payviceforagents.requery.model

import com.google.gson.annotations.Expose

data class RequeryWithClientRef(
    @Expose
    val wallet: String,
    @Expose
    val username: String,
    @Expose
    val password: String,
    @Expose
    val clientReference: String,
    @Expose
    val channel: String
)

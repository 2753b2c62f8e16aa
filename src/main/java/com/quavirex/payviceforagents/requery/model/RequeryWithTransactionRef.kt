/*
 * Carries wallet credentials, a transaction reference and a channel for a requery request.
 */
package com.quavirex.payviceforagents.requery.model

import com.google.gson.annotations.Expose

data class RequeryWithTransactionRef(
    @Expose
    val wallet: String,
    @Expose
    val username: String,
    @Expose
    val password: String,
    @Expose
    val reference: String,
    @Expose
    val channel: String
)

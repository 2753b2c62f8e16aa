/*
 * Carries a status code and a message, both marked @Expose for Gson.
 */
package com.quavirex.payviceforagents.models

import com.google.gson.annotations.Expose

data class TransactionResponse(
        @Expose val status: Int,
        @Expose val message: String
)

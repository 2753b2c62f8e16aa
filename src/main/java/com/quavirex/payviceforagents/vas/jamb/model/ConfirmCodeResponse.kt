/*
 * Wraps a Data payload with a top-level message and response code.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class ConfirmCodeResponse(
    val data: Data,
    val message: String,
    val responseCode: String
)

/*
 * Pairs requery data with the server's message and response code.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class RequeryResponse(
    val data: RequeryData = RequeryData(),
    val message: String,
    val responseCode: String
)

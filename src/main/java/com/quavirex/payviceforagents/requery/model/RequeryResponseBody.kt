/*
 * Holds a requery reply: the RequeryResponse payload together with the server's message and
 * response code.
 */
package com.quavirex.payviceforagents.requery.model

data class RequeryResponseBody(
    val data: RequeryResponse,
    val message: String,
    val responseCode: String
)

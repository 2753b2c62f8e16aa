/*
 * Holds a server error's message and response code as strings, and is Serializable.
 */
package com.quavirex.payviceforagents.network.client.model

import java.io.Serializable

class Error {
    data class SeverError(val message: String, val responseCode: String): Serializable
}

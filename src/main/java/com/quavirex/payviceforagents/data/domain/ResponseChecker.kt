/*
 * Wraps a single response code string as an immutable value.
 */
package com.quavirex.payviceforagents.data.domain

data class ResponseChecker(val responseCode: String)

/*
 * Groups nine required, non-null strings into one immutable value with generated equality, hashing
 * and copy.
 */
package com.quavirex.payviceforagents.models

data class VasData(
        val sequence: String,
        val ip_address: String,
        val terminal: String,
        val accountNumber: String,
        val address: String,
        val paymentMethod: String,
        val cardPAN: String,
        val rrn: String,
        val token: String)

/*
 * Holds one registration's details; userID is the phone number unless it is blank, and the email
 * otherwise.
 */
package com.quavirex.payviceforagents.commons

data class RegistrationData(
        val name: String,
        val email: String,
        val phone: String,
        val referralCode: String = "", // optional
        val password: String,
        val pin: String
) {
    val userID: String
        get() = if (phone.isNotBlank()) phone else email
}

/*
 * Bundles the channel, email, first name, last name and mobile as one immutable value.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class ValidateDetails(
    val channel: String,
    val email: String,
    val firstname: String,
    val lastname: String,
    val mobile: String
)

/*
 * Immutable value holding a guarantor's contact, work and relationship details, all as non-null
 * strings.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class Guarantor(
    val email: String,
    val firstname: String,
    val lastname: String,
    val mobile: String,
    val office_address: String,
    val profession: String,
    val relationship: String,
    val residential_address: String
)

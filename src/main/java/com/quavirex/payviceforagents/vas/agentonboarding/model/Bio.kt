/*
 * Immutable holder for an agent's personal, next-of-kin and office details, all non-null.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

/**
 * office_ward alone is Any, accepting any non-null value rather than String.
 */
data class Bio(
    val business_name: String,
    val date_of_birth: String,
    val gender: String,
    val nokemail: String,
    val nokfullname: String,
    val nokphone: String,
    val office_address: String,
    val office_lga: String,
    val office_state: String,
    val office_ward: Any,
    val outlet: String,
    val position: String,
    val profession: String,
    val residential_address: String,
    val trade_partners: String
)

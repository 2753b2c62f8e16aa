/*
 * Holds one agent's onboarding details as read-only values, nesting bank info and a guarantor
 * beside personal, office, next-of-kin and credential fields.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

/**
 * No property is nullable or has a default, so every value must be passed when constructing.
 */
data class AgentBio(
    val bankInfo: BankInfo,
    val business_name: String,
    val channel: String,
    val date_of_birth: String,
    val guarantor: Guarantor,
    val nokemail: String,
    val nokfullname: String,
    val nokphone: String,
    val office_address: String,
    val office_lga: String,
    val office_state: String,
    val outlet: String,
    val password: String,
    val gender: String,
    val pin: String,
    val position: String,
    val profession: String,
    val residential_address: String,
    val trade_partners: String,
    val userCode: String
)

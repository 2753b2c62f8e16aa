/*
 * Pairs a channel with the CAC, Passport and NationalID document strings.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class AgentDoc(
    val channel: String,
    val CAC: String,
    val Passport: String,
    val NationalID: String
)

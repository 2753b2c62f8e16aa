/*
 * Pairs one AgentDocData with a text message and an integer status.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

class AgentDocResponse(
    val data: AgentDocData,
    val message: String,
    val status: Int
)

/*
 * Wraps a bio update result with a message and an integer status.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

class AgentBioResponse(
    val data: BioUpdateResponse,
    val message: String,
    val status: Int
)

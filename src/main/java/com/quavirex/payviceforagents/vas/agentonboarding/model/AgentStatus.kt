/*
 * Three read-only booleans: bio updated, documents uploaded, agent validated.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class AgentStatus(
    val updatedBio: Boolean,
    val uploadedDocuments: Boolean,
    val validated: Boolean
)

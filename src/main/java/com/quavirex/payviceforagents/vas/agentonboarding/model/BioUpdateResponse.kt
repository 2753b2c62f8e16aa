/*
 * Pairs a BioData payload with a token string; both non-null.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class BioUpdateResponse(
    val data: BioData,
    val token: String
)

/*
 * Pairs an activationCode string with a message and a numeric status.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class ValidateDetailsResponse(
	val message: String,
	val activationCode: String,
	val status: Int
)

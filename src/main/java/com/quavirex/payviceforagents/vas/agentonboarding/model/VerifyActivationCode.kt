/*
 * Bundles an activationCode with a channel and a mobile as one immutable value.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class VerifyActivationCode(
	val activationCode: String,
	val channel: String,
	val mobile: String
)

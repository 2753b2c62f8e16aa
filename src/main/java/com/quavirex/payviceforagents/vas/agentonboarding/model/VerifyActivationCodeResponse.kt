/*
 * Holds a message, status and userCode; as a plain class it gets no generated equals, copy or
 * toString.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

class VerifyActivationCodeResponse(
	val message: String,
	val status: Int,
	val userCode: String
)

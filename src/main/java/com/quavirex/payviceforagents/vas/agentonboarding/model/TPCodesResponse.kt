/*
 * Holds a list of TPCodesData entries together with a message and a numeric status.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class TPCodesResponse(
	val data: List<TPCodesData>,
	val message: String,
	val status: Int

)

/*
 * Name paired with a Long code, which can exceed Int range.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class TPCodesData(
        val code: Long,
        val name: String
)

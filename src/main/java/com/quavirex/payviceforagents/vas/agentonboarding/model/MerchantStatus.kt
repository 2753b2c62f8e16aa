/*
 * Wraps a single validated flag; data class equality compares only it.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class MerchantStatus(
    val validated: Boolean
)

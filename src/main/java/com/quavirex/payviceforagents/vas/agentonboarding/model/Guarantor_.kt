/*
 * Guarantor's eight string fields plus an untyped position value.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class Guarantor_(
        val email: String,
        val firstname: String,
        val lastname: String,
        val mobile: String,
        val office_address: String,
        val position: Any,
        val profession: String,
        val relationship: String,
        val residential_address: String
)

package com.quavirex.payviceforagents.vas.jamb.model

/**
 * Every field has a default, so a no-argument instance holds "N/A" strings and Amount 0.
 */
data class RequeryDetail(
        val Amount: Int = 0,
        val ErrorMessage: String = "N/A",
        val FirstName: String ="N/A",
        val GSMNo: String ="N/A",
        val MiddleName: String ="N/A",
        val PIN: String ="N/A",
        val Surname: String ="N/A"
)

package com.quavirex.payviceforagents.vas.jamb.model

/**
 * Every field defaults to an empty string, so Detail() needs no arguments.
 */
data class Detail(
    val Amount: String = "",
    val ErrorMessage: String = "",
    val FirstName: String = "",
    val GSMNo: String = "",
    val MiddleName: String = "",
    val Surname: String = ""
)

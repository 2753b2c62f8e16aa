/*
 * Carries a confirmation code, date, error flag, status and nested Detail; responseCode and
 * response_code are separate fields.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class Data(
    val confirmationCode: String,
    val date: String,
    val detail: Detail,
    val error: Boolean,
    val message: String,
    val responseCode: String,
    val response_code: String,
    val status: Int,
    val type: String
)

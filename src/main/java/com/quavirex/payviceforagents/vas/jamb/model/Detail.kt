/*
 * Holds a name, phone number, amount and error message, each defaulting to an empty string.
 */
package com.quavirex.payviceforagents.vas.jamb.model

import com.google.gson.annotations.SerializedName

data class Detail(
    val Amount: String = "",
    val ErrorMessage: String = "",
    @SerializedName("FirstName") val firstName: String = "",
    val GSMNo: String = "",
    @SerializedName("MiddleName") val middleName: String = "",
    @SerializedName("Surname") val surname: String = ""
)

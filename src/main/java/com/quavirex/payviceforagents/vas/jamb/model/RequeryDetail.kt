/*
 * Holds the customer and PIN details of one requery result. Constructor defaults are 0 for Amount
 * and "N/A" for every string field.
 */
package com.quavirex.payviceforagents.vas.jamb.model

import com.google.gson.annotations.SerializedName

data class RequeryDetail(
        val Amount: Int = 0,
        val ErrorMessage: String = "N/A",
        @SerializedName("FirstName") val firstName: String ="N/A",
        val GSMNo: String ="N/A",
        @SerializedName("MiddleName") val middleName: String ="N/A",
        val PIN: String ="N/A",
        @SerializedName("Surname") val surname: String ="N/A"
)

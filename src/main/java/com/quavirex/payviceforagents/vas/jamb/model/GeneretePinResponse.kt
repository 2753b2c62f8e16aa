/*
 * Holds the JSON reply to a JAMB PIN generation call, read through Gson. The top level wraps a
 * Data object, which in turn nests a Detail. Every constructor parameter has a default, so a field
 * missing from the JSON reads as "N/A", zero or an empty nested object.
 */
package com.quavirex.payviceforagents.vas.jamb.model

import com.google.gson.annotations.SerializedName

data class GeneretePinResponse(
    val `data`: Data = Data(),
    val message: String = "N/A",
    val responseCode: String = "N/A"
) {
    data class Data(
        val amount: String = "N/A",
        val clientReference: String = "N/A",
        val client_id: String = "N/A",
        val date: String = "N/A",
        val detail: Detail = Detail(),
        val error: Boolean = true,
        val message: String = "N/A",
        val ref: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
        val response_code: String = "N/A",
        val sequence: String = "N/A",
        val type: String = "N/A"
    ) {
        data class Detail(
            val Amount: Int = 0,
            val ErrorMessage: String = "N/A",
            @SerializedName("FirstName") val firstName: String = "N/A",
            val GSMNo: String = "N/A",
            @SerializedName("MiddleName") val middleName: String = "N/A",
            val PIN: String = "N/A",
            @SerializedName("Surname") val surname: String = "N/A"
        )
    }
}

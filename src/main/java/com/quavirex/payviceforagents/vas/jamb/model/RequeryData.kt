/*
 * A requery result where every field has a default, so RequeryData() gives a placeholder with
 * error set to true.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class RequeryData(
    val date: String = "N/A",
    val detail: RequeryDetail = RequeryDetail(),
    val error: Boolean = true,
    val message: String = "N/A",
    val responseCode: String = "N/A",
    val response_code: String = "N/A",
    var sequence: String = "N/A",
    var reference: String = "N/A",
    val status: Int = 0,
    val type: String = "N/A",
) {}

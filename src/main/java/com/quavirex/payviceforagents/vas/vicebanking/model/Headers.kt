package com.quavirex.payviceforagents.vas.vicebanking.model

import com.google.gson.annotations.SerializedName

/** The HTTP headers the card host sends with the VAS request it forwards. */
data class Headers(
    val token: String,
    val signature: String,
    @SerializedName("Content-Type") val contentType: String
)

package com.quavirex.payviceforagents.vas.vicebanking.model

import com.google.gson.annotations.SerializedName

/** The headers of a forwarded withdrawal payment, as ViceBankingService.doWithdrawal sends them. */
data class TransferHeaders(
    @SerializedName("Content-Type") val contentType: String,
    @SerializedName("ITEX-Signature") val signature: String,
    @SerializedName("ITEX-Nonce") val nonce: String
)

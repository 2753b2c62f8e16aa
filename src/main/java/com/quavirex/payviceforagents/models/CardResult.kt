package com.quavirex.payviceforagents.models

import android.arch.persistence.room.Entity
import com.google.gson.annotations.SerializedName
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import java.io.Serializable

/**
 * Card Transaction Data Model
 * Captured data from Payment Transaction
 */
@Entity
data class CardResult(
        @SerializedName("vTid") val terminalID: String,
        val authID: String,
        val stan: String,
        val rrn: String,
        @SerializedName("cardName") val cardholderName: String,
        @SerializedName("mPan") val pan: String,
        val expiryDate: String,
        val amount: Long,
        val additionalAmount: Long,
        val transactionType: String,
        val responseCode: String,
        val isApproved: Boolean,
        val transactionStatus: String,
        val transactionStatusReason: String,
        val accountType: String,
        @SerializedName("mid") val merchantId: String,
        val OFIC: String,
        val ISODateTime: String,
        val merchantTid: String = SharedPreferenceUtils.getMerchantTID(),
        val mcc: Int = 0,
        val merchantName: String ="",
        val mti: Int = 0,
        @SerializedName("vm") val validationMethod: String = "",
        @SerializedName("ps") val ps: Int = 0
) : Serializable

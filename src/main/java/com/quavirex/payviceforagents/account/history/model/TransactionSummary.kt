/*
 * Holds a transaction summary parsed from JSON, with Gson binding each property to the key in its
 * @SerializedName, so renaming a Kotlin property does not change which JSON key fills it.
 */
package com.quavirex.payviceforagents.account.history.model

import com.google.gson.annotations.SerializedName

/**
 * successfulCount is a String while the other counts and amounts are Int, so it must be parsed
 * before doing arithmetic with them; the percent fields hold whole numbers only.
 */
data class TransactionSummary(
    @SerializedName("status")
    val status: String,
    @SerializedName("error")
    val error: Boolean,
    @SerializedName("message")
    val message: String,
    @SerializedName("failedCount")
    val failedCount: Int,
    @SerializedName("successfulCount")
    val successfulCount: String,
    @SerializedName("transactionCount")
    val transactionCount: Int,
    @SerializedName("successfulAmount")
    val successfulAmount: Int,
    @SerializedName("failedAmount")
    val failedAmount: Int,
    @SerializedName("totalAmount")
    val totalAmount: Int,
    @SerializedName("failedPercent")
    val failedPercent: Int,
    @SerializedName("successfulPercent")
    val successfulPercent: Int,
    @SerializedName("initializedAmount")
    val initializedAmount: Int,
    @SerializedName("initializedCount")
    val initializedCount: Int,
    @SerializedName("usersCount")
    val usersCount: Int,
    @SerializedName("filters")
    val filters: String
)

package com.quavirex.payviceforagents.models

/**
 * This status is a separate field from Data.status; neither one sets the other.
 */
data class HistoryTransaction(
    val status: Int,
    val data: Data
)

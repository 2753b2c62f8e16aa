package com.quavirex.payviceforagents.models

/**
 * Limit and page are strings, not numbers, so callers convert before constructing.
 */
data class HistoryTransactionBody(val wallet: String,  val viewWallet: String, val username:String, val password: String, val startDate: String, val endDate: String,
                                  val limit : String, val currentPage: String, val product: String, val productName: String)

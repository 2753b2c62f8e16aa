/*
 * Pairs a wallet with a transaction sequence for a requery lookup.
 */
package com.quavirex.payviceforagents.requery.model

data class RequeryWithTransactionSeq(
    val wallet: String,
    val sequence: String
)

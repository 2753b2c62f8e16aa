package com.quavirex.payviceforagents.models

/** A cached history answer, read back to tell an empty history from one that failed to load. */
data class UserTransactions(val transactions: List<Any>)

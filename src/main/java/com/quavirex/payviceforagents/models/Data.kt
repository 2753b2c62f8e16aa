package com.quavirex.payviceforagents.models

/**
 * transactions is typed as Collection, so the type promises no index access or ordering.
 */
data class Data(
    val status: Int,
    val error: Boolean,
    val message: String,
    val walletID: Int,
    val currentViewWallet: Int,
    val currentViewName: String,
    val permission: Boolean,
    val childAgent: Boolean,
    val transactionSummarry: TransactionSummarryy,
    val transactions: Collection<Transactions>,
    val user: Int,
    val name: String,
    val email: String,
    val phone: String,
    val subAgents: List<String>
)

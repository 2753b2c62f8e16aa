/*
 * Holds the request and response shapes for an account statement call, where the response carries
 * balance figures as strings.
 */
package com.quavirex.payviceforagents.account.balance.model

import com.quavirex.payviceforagents.network.Channel

class BalanceModel {
    /**
     * Callers need supply only wallet and username, since version and channel have defaults, with
     * channel set to the name of Channel.MOBILE.
     */
    data class AccountStatementRequestBody(
        val wallet: String,
        val username: String,
        val version: String = "1.6.1",
        val channel: String = Channel.MOBILE.name
    )


    data class AccountStatementResponse(
        val data: AccountStatementData,
        val message: String,
        val responseCode: String = "N/A"
    )

    /**
     * Amounts are strings, so arithmetic needs parsing first.
     */
    data class AccountStatementData(
        val message: String,
        val balance: String,
        val onHoldBalance: String,
        val ledgerbalance: String,
        val commission: String = "0.00",
        val error: String,
        val responseCode: String = "N/A"
    )
}

/*
 * Groups the account, customer, terminal, wallet, amount, credentials, channel, payment method,
 * Pfm and client reference for one toll payment.
 */
package com.quavirex.payviceforagents.vas.lcc.models

import com.lornetro.richard.payviceconnect.model.Pfm

/**
 * Every property is var and part of the generated equals and hashCode, so changing one changes
 * equality.
 */
data class PayLCCToll(var account: String, var customerName: String,
                      var terminalId: String, var wallet: String,
                      var amount: Int, var username: String, var pin: String,
                      var channel: String, var paymentMethod: String, var pfm: Pfm, var clientReference: String)

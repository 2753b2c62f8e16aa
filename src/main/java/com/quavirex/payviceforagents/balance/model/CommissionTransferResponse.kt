/*
 * Carries the commission transfer reply; every field, amounts included, arrives as text.
 */
package com.quavirex.payviceforagents.balance.model

data class CommissionTransferResponse(val result: String, val status: String, val message:String, val balance: String, val commission:String)

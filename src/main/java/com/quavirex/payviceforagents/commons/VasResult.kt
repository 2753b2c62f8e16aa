package com.quavirex.payviceforagents.commons

import java.io.Serializable

/**
 * Outcome of a login or registration: for APPROVED the agent's terminal (wallet) id, balance,
 * encrypted user key and user type; otherwise the server's message.
 */
data class VasResult(
        val result: Result,
        val message: String = "",
        val macrosTID: String = "",
        val balance: String = "",
        val key: String = "",
        val userType: String = "") : Serializable {
    enum class Result { APPROVED, DECLINED }
}

package com.quavirex.payvicegamesdk

import java.io.Serializable

/** The answer of a card debit: approved or declined, with the host's message. */
class TamsResponse(val result: Status, val message: String) : Serializable {
    enum class Status { APPROVED, DECLINED }
}

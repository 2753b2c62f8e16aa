package com.quavirex.payviceforagents.util

import java.io.Serializable

/** How a purchase is paid, handed back by PaymentOptionActivity under "option". */
enum class PaymentOption : Serializable {
    WALLET, BANK_ACCOUNT, NQR, LINKED_CARD, DEBIT_CARD, MPOS;

    /** What the payment screen is opened for. */
    enum class Mode : Serializable { PAY, FUND, REPEAT }
}

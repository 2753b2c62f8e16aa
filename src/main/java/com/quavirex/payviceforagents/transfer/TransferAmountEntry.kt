package com.quavirex.payviceforagents.transfer

import com.quavirex.payviceforagents.activities.BaseActivity

/** Takes the amount of a transfer or withdrawal (J36, J37); filled in by the transfer issue. */
class TransferAmountEntry : BaseActivity() {
    enum class TRANSACTION_TYPE { TRANSFER, WITHDRAWAL }
}

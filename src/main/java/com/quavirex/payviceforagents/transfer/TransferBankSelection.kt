package com.quavirex.payviceforagents.transfer

import com.quavirex.payviceforagents.activities.BaseActivity

/** Picks the bank and account of a transfer or withdrawal (J36, J37); filled in by the transfer issue. */
class TransferBankSelection : BaseActivity()

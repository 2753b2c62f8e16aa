package com.quavirex.payviceforagents.fundwallet

import com.quavirex.payviceforagents.activities.BaseActivity

/** Funds the wallet by NQR (J14); the screen is filled in by the wallet issue. */
class FundWalletActivity : BaseActivity()

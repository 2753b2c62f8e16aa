package com.quavirex.payviceforagents.nqr.ui.activity

import com.quavirex.payviceforagents.activities.BaseActivity

/** Shows the dynamic NQR code of a purchase (J43); the screen is filled in by the NQR issue. */
class NqrGeneretionActivity : BaseActivity()

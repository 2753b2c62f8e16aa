package com.quavirex.payviceforagents.activities

/** Picks a linked card for a payment (J55); the screen is filled in by the card-payment issue. */
class SelectCardActivity : BaseActivity()

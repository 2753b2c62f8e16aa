package com.quavirex.purchasevas.history.view.adapter

import com.quavirex.payviceforagents.eod.adapter.EODTransDeclinedAdapter

/** The day's approved records, in the same rows as the declined ones. */
class EODTransApprovedAdapter : EODTransDeclinedAdapter()

package com.quavirex.payviceforagents.eod.view

import com.quavirex.payviceforagents.commons.BaseView

/** The end-of-day screen. */
interface EODView : BaseView

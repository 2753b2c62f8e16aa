package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/** One line of a Port Harcourt purchase reply's "details" list (energy value, VAT, ...). */
data class Details(@Expose var AMOUNT: String = "")

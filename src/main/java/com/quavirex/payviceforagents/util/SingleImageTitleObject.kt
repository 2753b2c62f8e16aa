package com.quavirex.payviceforagents.util

/** A pickable list entry: a title with its image, price label and billing cycle. */
data class SingleImageTitleObject(val title: String, val image: Int, val amount: String, val cycle: String)

package com.quavirex.payviceforagents.vas.jamb.ui

/**
 * These labels are private, so only code in JambActivity.kt can use them.
 */
private const val VALIDATE_CONFIRMATION_CODE = "Validate Confirmation Code"
private const val MAKE_PAYMENT = "Make Payment"
private const val PAYVICE_AGENT = "Payvice Agent"
private const val REQUERY = "Requery"

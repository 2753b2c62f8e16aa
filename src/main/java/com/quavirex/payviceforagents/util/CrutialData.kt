package com.quavirex.payviceforagents.util

/** The fields of a VAS payment request an NQR code needs: its client reference and service. */
data class CrutialData(val clientReference: String, val service: String?, val vasService: String?)

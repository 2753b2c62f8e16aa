package com.quavirex.payviceforagents.vas.vicebanking.model

/** The device state (location, IMEI) carried with a VAS request. */
data class PFMStateModel(val state: String)

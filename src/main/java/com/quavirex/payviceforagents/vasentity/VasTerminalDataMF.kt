package com.quavirex.payviceforagents.vasentity

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * The VAS terminal keys and merchant details of an MF reader, one row per terminal id.
 */
@Entity
data class VasTerminalDataMF(
    @PrimaryKey val tid: String,
    val masterKey: String?,
    val mid: String?,
    val merchantName: String?,
    val sessionKey: String?,
    val pinKey: String?,
    val currencyCode: String?,
    val countryCode: String?,
    val mcc: String?
)

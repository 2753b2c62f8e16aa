/*
 * Holds the fields of a VAS response as a mutable, Serializable data class, and no parameter has a
 * default.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import android.arch.persistence.room.Embedded
import com.quavirex.payviceforagents.models.CardResult
import java.io.Serializable

data class VASResponse(
    var message: String,
    var reference: String,
    var sequence: String,
    var serviceWorth: String,
    var valueReleased: String,
    var hasTokenList: Boolean,
    var address: String,
    @Embedded(prefix = "card_")
    var card: CardResult?
) : Serializable

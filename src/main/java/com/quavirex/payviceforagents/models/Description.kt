/*
 * Immutable value pairing status, message and insertId with another package's Description type.
 */
package com.quavirex.payviceforagents.models

data class Description(
    val status: Int,
    val message: String,
    val Description: com.quavirex.payviceforagents.models.withdrawalResponseDescription.Description,
    val insertId: Int
)

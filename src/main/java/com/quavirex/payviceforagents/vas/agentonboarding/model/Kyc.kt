/*
 * Immutable record of one uploaded file's id, name, path and date.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class Kyc(
    val _id: String,
    val filename: String,
    val path: String,
    val upload_date: String
)

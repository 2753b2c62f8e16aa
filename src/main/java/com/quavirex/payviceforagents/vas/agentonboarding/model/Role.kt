/*
 * Role record pairing an id and name with one permission string.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class Role(
    val _id: String,
    val permission: String,
    val role_name: String
)

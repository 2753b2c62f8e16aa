/*
 * Holds one agent record as read-only values: identity codes, names, email and mobile lists,
 * roles, untyped beneficiaries, and nested activation, status, merchant-status and upgrade
 * objects.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class AgentDocData(
    val Roles: List<Role>,
    val __v: Int,
    val _id: String,
    val activation: Activation,
    val agentStatus: AgentStatus,
    val agentUpgrade: AgentUpgrade,
    val beneficiaries: List<Any>,
    val createdAt: String,
    val email: List<String>,
    val firstname: String,
    val lastname: String,
    val merchantStatus: MerchantStatus,
    val mobile: List<String>,
    val nibssagentcode: String,
    val updatedAt: String,
    val userCode: String,
    val userTID: String,
    val verCode: String
)

package com.quavirex.payviceforagents.vas.agentonboarding.model

/** When and with which code the agent's sign-up was activated. */
data class Activation(
    val activationCode: String,
    val activatedAt: String
)

package com.quavirex.payviceforagents.vas.agentonboarding.model

/** The activation part of an onboarded agent's record; the app reads none of its fields. */
class Activation

package com.quavirex.payviceforagents.payviceservices

/** Carries a purchase screen's VAS transaction; the screens hold one but do their payments themselves. */
class VasTransactionManager

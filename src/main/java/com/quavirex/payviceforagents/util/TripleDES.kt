package com.quavirex.payviceforagents.util

/** The hex and triple-DES helpers of the card host, under the name the secure storage imports. */
typealias TripleDES = com.quavirex.poslib.commons.TripleDES

package com.quavirex.payviceforagents

import com.quavirex.payviceforagents.securestorage.SecureStorage

/** Helper class for retrieving terminal type */
internal object TermTypeProvider : () -> String {
    /**
     * Returns an empty string when no "termType" has been stored.
     */
    override fun invoke(): String {
        return SecureStorage.retrieve("termType", "")
    }
}

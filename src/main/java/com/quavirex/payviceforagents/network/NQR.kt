/*
 * Pairs each NQR mode with its type string, for example STATIC with "fixed".
 */
package com.quavirex.payviceforagents.network

enum class NQR(val type: String) {
    DYNAMIC("dynamic"),
    STATIC("fixed"),
    NQR_WITHDRAWAL("nqrwithdrawal"),
    RE_GENERATE("Reganerete"),
    NQR_FUNDING("nqrfunding")
}

/*
 * Holds an untyped body with TransferHeaders, host, journal, method and terminal ID.
 */
package com.quavirex.payviceforagents.vas.vicebanking.model

data class VasTransferRequestModel(
    val body: Any,
    val headers: TransferHeaders,
    val host: String,
    val journal: String,
    val method: String,
    val terminalId: String
)

/*
 * An NQR view model's actions: make dynamic or static QR codes, and check a transaction's status.
 */
package com.quavirex.payviceforagents.nqr.viewmodel

import com.quavirex.payvice.vas.ViewModelActions

interface NQRViewModelActions : ViewModelActions {
    fun generateDynamicQRCode()
    fun generateStaticCode(gps: String)
    fun checkNQRTransactionStatus(clientReference: String)
}

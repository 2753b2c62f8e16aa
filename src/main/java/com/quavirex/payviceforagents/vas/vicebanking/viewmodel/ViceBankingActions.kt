/*
 * Extends the shared VAS actions with account validation for a withdrawal and for a bank transfer.
 */
package com.quavirex.payviceforagents.vas.vicebanking.viewmodel

import com.quavirex.payvice.vas.ViewModelActions

interface ViceBankingActions : ViewModelActions {
    fun validateAccountForWithdrawal(amount: String, service: String)
    fun validateAccountForTransfer(account: String, amount: String, bankcode: String, service: String)
}

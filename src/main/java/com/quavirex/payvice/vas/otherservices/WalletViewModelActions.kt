/*
 * Extends ViewModelActions with moving commission into the wallet using an amount and PIN.
 */
package com.quavirex.payvice.vas.otherservices

import com.quavirex.payvice.vas.ViewModelActions

interface WalletViewModelActions : ViewModelActions {

    fun transferCommissionToWallet(amount: String, pin: String)
}

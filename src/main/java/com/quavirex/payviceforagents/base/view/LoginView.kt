/*
 * Callbacks a login screen implements so login logic can toggle progress, report invalid
 * credentials, a device change or errors, and return wallet id, password or VAS result.
 */
package com.quavirex.payviceforagents.base.view

import com.quavirex.payviceforagents.commons.VasResult

interface LoginView {
    fun showProgress()
    fun dismissProgress()
    fun setInvalidUser()
    fun setInvalidPassword()
    fun setLoginSuccessful()
    fun setVasResult(vasResult: VasResult)
    fun setWalletId(walletId: String)
    fun setShouldUpdatePin()
    fun setPassword(password: String)
    fun setDeviceChangedError()
    fun setLoginError(throwable: Throwable)
    fun showMessage(message: String)
}

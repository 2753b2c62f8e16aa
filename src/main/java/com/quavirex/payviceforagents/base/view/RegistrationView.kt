/*
 * Callbacks a registration screen implements so registration logic can toggle progress, flag each
 * invalid field, show a referral code and report success or failure.
 */
package com.quavirex.payviceforagents.base.view

interface RegistrationView {
    fun onShowProgress()
    fun onDismissProgress()
    fun onEmailValidationError()
    fun onNameValidationError()
    fun onPasswordValidationError()
    fun onPhoneValidationError()
    fun onPinValidationError()
    fun onDisplayReferral(code: String)
    fun setRegistrationError(error: Throwable?)
    fun onRegistrationSuccess()
}

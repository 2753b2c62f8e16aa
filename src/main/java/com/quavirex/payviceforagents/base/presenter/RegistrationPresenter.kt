/*
 * Validates registration form data and takes a referral code to go with it.
 */
package com.quavirex.payviceforagents.base.presenter

import com.quavirex.payviceforagents.commons.RegistrationData

interface RegistrationPresenter {
    fun validateData(data: RegistrationData)
    fun setReferralCode(code: String)
}

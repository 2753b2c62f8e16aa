/*
 * Offers a plain login and an OTP login that also takes a terminal id and a VasResult; @Keep
 * protects the interface from shrinking.
 */
package com.quavirex.payviceforagents.base.presenter

import android.support.annotation.Keep
import com.quavirex.payviceforagents.commons.VasResult

@Keep
interface LoginPresenter{
    fun login(userID: String, password: String, imei: String, locationData: String)
    fun loginWithOtp(userID: String, password: String, imei: String,
                     locationData: String, otp: String, terminalId: String, result: VasResult)
}

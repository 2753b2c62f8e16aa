/*
 * Callback through which the host receives the completed one-time code.
 */
package com.quavirex.payviceforagents.login.callback

interface OTPListener {
    fun onOTPEnteredListener(otp: String)
}

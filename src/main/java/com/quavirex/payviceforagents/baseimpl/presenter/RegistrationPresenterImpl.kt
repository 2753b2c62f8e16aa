/*
 * Checks a registration form one field at a time and, once every check passes, sends it through
 * the interactor and reports each outcome to the view. validateData stops at the first failing
 * field, in the order name, phone, email, password, PIN, so one call gives the view at most one
 * validation callback. The register call runs on the io scheduler and its result is handled on the
 * Android main thread. There an approved result is saved through SecureStorage before success is
 * reported.
 */
package com.quavirex.payviceforagents.baseimpl.presenter

import android.telephony.PhoneNumberUtils

import com.quavirex.payviceforagents.base.interactor.RegistrationInteractor
import com.quavirex.payviceforagents.base.presenter.RegistrationPresenter
import com.quavirex.payviceforagents.base.view.RegistrationView
import com.quavirex.payviceforagents.commons.RegistrationData
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils
import com.quavirex.payviceforagents.util.Helper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

class RegistrationPresenterImpl(private val interactor: RegistrationInteractor, private val view: RegistrationView) : RegistrationPresenter {

    override fun validateData(data: RegistrationData) {
        if (!isValidName(data.name))
            view.onNameValidationError()
        else if (!isValidPhone(data.phone))
            view.onPhoneValidationError()
        else if (!(data.email.isBlank() || isValidEmail(data.email)))
            view.onEmailValidationError()
        else if (!isValidPassword(data.password))
            view.onPasswordValidationError()
        else if (!isValidPin(data.pin))
            view.onPinValidationError()
        else
            registerUser(data)
    }

    private fun registerUser(data: RegistrationData) {
        // Progress is shown before subscribing. The callback dismisses it first, then handles the
        // throwable and the result separately, so each non-null one reaches the view.
        view.onShowProgress()
        interactor.register(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { vasResult, throwable ->
                    view.onDismissProgress()
                    throwable?.let { view.setRegistrationError(it) }
                    vasResult?.let {
                        if (it.result != VasResult.Result.APPROVED) {
                            // The server message USER ALREADY REGISTER is replaced with a hint to
                            // choose another id. Any other message for a non-approved result is
                            // passed on unchanged, wrapped in a RuntimeException so the view gets
                            // a Throwable as it does for transport errors.
                            val message = if (it.message == "USER ALREADY REGISTER")
                                "This user id is in use by another user. Please choose another"
                            else
                                it.message
                            view.onDismissProgress()
                            view.setRegistrationError(RuntimeException(message))
                        } else {
                            // The data is stored before onRegistrationSuccess, so it is already
                            // saved when the view reacts to success.
                            saveDataForVerification(data, it)
                            view.onRegistrationSuccess()
                        }
                    }
                })
    }

    /**
     * Stores the profile and terminal data with a VERIFYING flag, then derives the credentials.
     * The password is hashed with the key that Helper.decryptUserKey returns, and the PIN is
     * hashed with that password hash, so the PIN hash depends on both.
     */
    private fun saveDataForVerification(data: RegistrationData, vasResult: VasResult) {
        val TID = vasResult.macrosTID
        val balance = vasResult.balance
        val key = vasResult.key

        SecureStorage.store(Helper.VERIFYING, true)
        SecureStorage.store(Helper.USER_ID, data.userID)
        SecureStorage.store(Helper.USER_EMAIL, data.email)
        SecureStorage.store(Helper.USERNAME, data.name)
        SecureStorage.store(Helper.USER_PHONE, data.phone)
        SecureStorage.store(Helper.USER_KEY, key)
        SecureStorage.store(Helper.TERMINAL_ID, TID)
        SecureStorage.store(Helper.BALANCE, balance)

        val decrypted = Helper.decryptUserKey(TID, key)

        val formatUserPassword = SecureStorageUtils.hashIt(data.password, decrypted)
        // The !! throws if the password hash is null. The profile fields above are then already
        // stored, but no PIN or password hash is.
        val formatUserPIN = SecureStorageUtils.hashIt(data.pin, formatUserPassword!!)

        SecureStorage.store(Helper.PLAIN_PASSWORD, data.password)
        SecureStorage.store(Helper.PIN, formatUserPIN)
        SecureStorage.store(Helper.STORED_PASSWORD, formatUserPassword)
    }

    override fun setReferralCode(code: String) = view.onDisplayReferral(code)

    private fun isValidEmail(email: String) = Helper.validateEmail(email)

    /**
     * Accepts any string that PhoneNumberUtils treats as a global number format; no
     * country-specific check is made here.
     */
    private fun isValidPhone(phone: String): Boolean = PhoneNumberUtils.isGlobalPhoneNumber(phone)

    private fun isValidName(name: String) = !name.isBlank()

    /**
     * Length counts characters, so 8 is the shortest accepted password. An all-space string of any
     * length is rejected by the blank check first.
     */
    private fun isValidPassword(password: String): Boolean = !password.isBlank() && password.length >= 8

    /**
     * The same pattern with a minimum of 4 characters, so "1234" passes and "123" fails.
     */
    private fun isValidPin(pin: String): Boolean = !pin.isBlank() && pin.length >= 4
}

/*
 * Acts as the LoginView that a login presenter calls, turning each callback into an update of a
 * private MutableLiveData that is exposed read-only for observers. Callbacks that carry no data
 * are signalled by setting a Void LiveData to null, so observers react to the emission rather than
 * its value. Every setter uses setValue, so these view methods must be called on the main thread.
 * LiveData keeps only the latest value and delivers it again to each new observer.
 */
package com.quavirex.payviceforagents.baseimpl.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.quavirex.payviceforagents.base.view.LoginView
import com.quavirex.payviceforagents.commons.VasResult

class LoginViewModel : ViewModel(), LoginView {

    private val progressLiveData = MutableLiveData<Boolean>()
    private val loginLiveData = MutableLiveData<Void>()
    private val messageLiveData = MutableLiveData<String>()
    private val errorLiveData = MutableLiveData<String>()
    private val deviceChangedLiveData = MutableLiveData<Void>()
    private val updatePinLiveData = MutableLiveData<Void>()
    private val userValidationLiveData = MutableLiveData<Void>()
    private val passwordValidationLiveData = MutableLiveData<Void>()
    private val walletIdLiveData = MutableLiveData<String>()
    private val passwordLiveData = MutableLiveData<String>()
    private val vasResultLiveData = MutableLiveData<VasResult>()

    override fun showMessage(message: String) {
        messageLiveData.value = message
    }

    /**
     * Holds no value until showProgress or dismissProgress is first called. After that it is true
     * while a request runs and false once it ends.
     */
    val onProgressUpdate: LiveData<Boolean> get() = progressLiveData

    val onLoginSuccess: LiveData<Void> get() = loginLiveData

    val onLoginMessage: LiveData<String> get() = messageLiveData

    val onLoginError: LiveData<String> get() = errorLiveData

    val onDeviceChanged: LiveData<Void> get() = deviceChangedLiveData

    val onRequestPinUpdate: LiveData<Void> get() = updatePinLiveData

    val onUserIdValidationError: LiveData<Void> get() = userValidationLiveData

    val onPasswordValidationError: LiveData<Void> get() = passwordValidationLiveData

    val walletId: LiveData<String> get() = walletIdLiveData

    val password: LiveData<String> get() = passwordLiveData

    val vasResult: LiveData<VasResult> get() = vasResultLiveData

    override fun showProgress() {
        progressLiveData.value = true
    }

    override fun dismissProgress() {
        progressLiveData.value = false
    }

    override fun setLoginError(throwable: Throwable) {
        // Only the localized message reaches observers. A throwable without one sets null, which
        // observers receive as a null string.
        errorLiveData.value = throwable.localizedMessage
    }

    override fun setLoginSuccessful() {
        // Setting null still notifies observers, and a second call notifies them again even though
        // the value is unchanged.
        loginLiveData.value = null
    }

    override fun setDeviceChangedError() {
        deviceChangedLiveData.value = null
    }

    override fun setShouldUpdatePin() {
        updatePinLiveData.value = null
    }

    /**
     * The wallet id and password are forwarded as given. Observers of walletId and password get
     * the latest values, for example to fill in a form.
     */
    override fun setWalletId(walletId: String) {
        walletIdLiveData.value = walletId
    }

    override fun setPassword(password: String) {
        passwordLiveData.value = password
    }

    override fun setVasResult(vasResult: VasResult) {
        vasResultLiveData.value = vasResult
    }

    override fun setInvalidUser() {
        userValidationLiveData.value = null
    }

    override fun setInvalidPassword() {
        passwordValidationLiveData.value = null
    }

}

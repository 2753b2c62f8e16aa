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

    fun getOnProgressUpdate(): LiveData<Boolean> = progressLiveData

    fun getOnLoginSuccess(): LiveData<Void> = loginLiveData

    fun getOnLoginMessage(): LiveData<String> = messageLiveData

    fun getOnLoginError(): LiveData<String> = errorLiveData

    fun getOnDeviceChanged() : LiveData<Void> = deviceChangedLiveData

    fun getOnRequestPinUpdate(): LiveData<Void> = updatePinLiveData

    fun getOnUserIdValidationError(): LiveData<Void>  = userValidationLiveData

    fun getOnPasswordValidationError(): LiveData<Void> = passwordValidationLiveData

    fun getWalletId(): LiveData<String> = walletIdLiveData

    fun getPassword(): LiveData<String> = passwordLiveData

    fun getVasResult(): LiveData<VasResult> = vasResultLiveData

    override fun showProgress() {
        progressLiveData.value = true
    }

    override fun dismissProgress() {
        progressLiveData.value = false
    }

    override fun setLoginError(throwable: Throwable) {
        errorLiveData.value = throwable.localizedMessage
    }

    override fun setLoginSuccessful() {
        loginLiveData.value = null
    }

    override fun setDeviceChangedError() {
        deviceChangedLiveData.value = null
    }

    override fun setShouldUpdatePin() {
        updatePinLiveData.value = null
    }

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

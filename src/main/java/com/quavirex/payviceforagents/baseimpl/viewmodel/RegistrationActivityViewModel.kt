/*
 * Implements RegistrationView as a ViewModel, so a registration presenter's callbacks become
 * LiveData that an activity can observe across configuration changes. All five field-validation
 * failures share one LiveData carrying a ValidationType, so its observer tells from the value
 * which field failed. Progress, validation and referral updates use setValue and need the main
 * thread. Error and success updates use postValue and can be called from any thread.
 */
package com.quavirex.payviceforagents.baseimpl.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import com.quavirex.payviceforagents.base.view.RegistrationView

class RegistrationActivityViewModel : ViewModel(), RegistrationView {

    private val showProgressLiveData = MutableLiveData<Boolean>()
    private val uiValidationLiveData = MutableLiveData<ValidationType>()
    private val referralMutableLiveData = MutableLiveData<String>()
    private val resultMutableLiveData = MutableLiveData<Boolean>()
    private val errorMutableLiveData = MutableLiveData<Throwable>()

    fun getOnProgressUpdate(): LiveData<Boolean> = showProgressLiveData

    fun getOnValidationError(): LiveData<ValidationType> = uiValidationLiveData

    fun getOnSetReferral(): LiveData<String> = referralMutableLiveData

    fun getOnRegistrationSuccessful(): LiveData<Boolean> = resultMutableLiveData

    fun getOnRegistrationError(): LiveData<Throwable> = errorMutableLiveData

    override fun onNameValidationError() {
        uiValidationLiveData.value = ValidationType.USERNAME
    }

    override fun onEmailValidationError() {
        uiValidationLiveData.value = ValidationType.EMAIL
    }

    override fun onPhoneValidationError() {
        uiValidationLiveData.value = ValidationType.PHONE
    }

    override fun onPasswordValidationError() {
        uiValidationLiveData.value = ValidationType.PASSWORD
    }

    override fun onPinValidationError() {
        uiValidationLiveData.value = ValidationType.PIN
    }

    override fun onShowProgress() {
        showProgressLiveData.value = true
    }

    /**
     * Progress is a single Boolean: true from onShowProgress and false from onDismissProgress.
     */
    override fun onDismissProgress() {
        showProgressLiveData.value = false

    }

    /**
     * postValue hands the value to the main thread later. If several errors are posted before it
     * runs, observers see only the last one, and a null error is delivered as null.
     */
    override fun setRegistrationError(error: Throwable?) {
        errorMutableLiveData.postValue(error)
    }

    override fun onDisplayReferral(code: String) {
        referralMutableLiveData.value = code
    }

    override fun onRegistrationSuccess() {
        // Only true is ever posted, so observers treat any emission as success.
        resultMutableLiveData.postValue(true)
    }

    /**
     * There is one constant for each field the presenter checks, and each is set by the matching
     * validation-error method above.
     */
    enum class ValidationType {
        USERNAME, EMAIL, PHONE, PASSWORD, PIN
    }
}

/*
 * Runs the two GTB card linking calls in coroutines on the main dispatcher. generateOTP sends the
 * account number, channel, request id and wallet id. linkCardToAccount sends the sequence number,
 * session, account, customer, last six digits and otp. Both read the public var fields at call
 * time, so callers must fill them before calling. Each call sets lLoading true before the request
 * and false after it. The OTP answer is published as is, while a link result goes to the success
 * or failure LiveData depending on whether it is a Response.Success.
 */
package com.quavirex.payviceforagents.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.repository.GTBRemoteDataSource
import com.quavirex.payviceforagents.vas.card_issurance.gtb.model.Response
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** Links a GTB debit card to an account: an OTP is sent to the account holder, then the card is linked with it. */
class GTBCardLinkingViewModel : ViewModel() {

    private val repository = GTBRemoteDataSource()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others, and onCleared cancels the
     * scope so pending calls stop with the view model.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    var channel = ""
    var requestId = ""
    var sessionId = ""
    var customerNumber = ""
    var accountNumber = ""
    var sequenceNo = ""
    var lastSixDigits = ""
    var otp = ""

    private val success = MutableLiveData<Response<GTBModel.CardLinkingResponse>>()
    private val failure = MutableLiveData<Response<GTBModel.CardLinkingResponse>>()
    private val loading = MutableLiveData<Boolean>()
    private val otpResponse = MutableLiveData<Response<GTBModel.OPGenerationResponse>>()
    val lSuccessFulCardLinkingResponse: LiveData<Response<GTBModel.CardLinkingResponse>> get() = success
    val lFailedCardLinkingResponse: LiveData<Response<GTBModel.CardLinkingResponse>> get() = failure
    val lLoading: LiveData<Boolean> get() = loading
    val lOtpResponse: LiveData<Response<GTBModel.OPGenerationResponse>> get() = otpResponse

    fun generateOTP(walletId: String) {
        scope.launch {
            loading.value = true
            // Setting LiveData.value must happen on the main thread, which Dispatchers.Main
            // provides for every assignment in these coroutines.
            otpResponse.value = repository.generateOTP(GTBModel.GenereteOTP(accountNumber, channel, requestId, walletId, "PHONE"))
            loading.value = false
        }
    }

    fun linkCardToAccount() {
        scope.launch {
            loading.value = true
            val result = repository.linkDebitCard(GTBModel.CardLinking(sequenceNo, null, channel, sessionId, requestId,
                    accountNumber, customerNumber, lastSixDigits, otp))
            loading.value = false
            if (result is Response.Success) success.value = result else failure.value = result
        }
    }

    override fun onCleared() = scope.cancel()
}

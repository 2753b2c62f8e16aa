/*
 * Drives the vice banking transfer and withdrawal flows by building request models, signing each
 * one by passing its Gson JSON through Util.encode, and sending it with the app token to a
 * repository that wraps a Retrofit service and the local transaction DAO. Results reach observers
 * through private MutableLiveData exposed as read-only LiveData. Failures from HTTP errors, empty
 * bodies or exceptions all end in the shared error LiveData through setError. A transfer expects
 * validateAccountForTransfer to run before doTransfer, because the lookup stores the account,
 * amount, convenience fee and validated response that doTransfer reads. All coroutines run on the
 * main dispatcher under one SupervisorJob, which is cancelled in onCleared.
 */
package com.quavirex.payviceforagents.vas.vicebanking.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.repository.vicebanking.DefaultViceBankingRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.vicebanking.DefaultViceBankingRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.ViceBankingService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import retrofit2.Response
import retrofit2.Retrofit

/**
 * The Context is used for the client reference, the location lookup and the database that backs
 * the local data source.
 */
class ViceBankingViewModel(private val context: Context) : ViewModel(), ViceBankingActions {

    /**
     * Each lookup or payment result is written to a private holder like this one, and the
     * l-prefixed getters below expose the same object as read-only LiveData.
     */
    private var transferValidationResponse = MutableLiveData<ViceBankingModel.TransferValidationResponse>()
    private var transferPaymentResponse = MutableLiveData<AllTransactionResponse>()

    private var withdrawalValidationResponse = MutableLiveData<ViceBankingModel.WithdrawalValidationResponse>()
    var withdrawalPaymentResponse = MutableLiveData<AllTransactionResponse>()


    val lTransferValidationResponse: LiveData<ViceBankingModel.TransferValidationResponse>
        get() = transferValidationResponse
    val lTransferPaymentResponse: LiveData<AllTransactionResponse>
        get() = transferPaymentResponse
    val lWithdrawalValidationResponse: LiveData<ViceBankingModel.WithdrawalValidationResponse>
        get() = withdrawalValidationResponse
    val lWithdrawalPaymentResponse: LiveData<AllTransactionResponse>
        get() = withdrawalPaymentResponse

    /**
     * Contain all error messages
     */
    val error: MutableLiveData<Throwable> = MutableLiveData()
    /**
     * Read-only view of error, which collects failures from every lookup, payment and handler in
     * this class.
     */
    val errorWatcher: LiveData<Throwable>
        get() = error

    /**
     * Root Job for the view model
     */
    val job: CompletableJob = SupervisorJob()

    /**
     * Coroutine scope of view model
     */
    val viewModelScope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Cancels all child coroutines
     */
    override fun onCleared() {
        // Cancelling the scope also cancels its SupervisorJob and any lookup or payment still in
        // flight, so a late response cannot write to LiveData after the view model is cleared.
        viewModelScope.cancel()
    }

    /**
     * Computed on each read, so every doTransfer call on this instance gets its own
     * client reference.
     */
    private val clientReference
        get() = StringUtils.getClientRef(context, "")

    /**
     * Retrofit Service object
     */
    private val retrofitInstance by lazy { RetrofitClient.buildRetrofitRequest(true) }
    /**
     * The Retrofit client, service, DAO and repository below are all lazy, so none is built until
     * the first request needs the repository.
     */
    private val viceBankingService by lazy { retrofitInstance.create(ViceBankingService::class.java) }


    /**
     * Local data source Object
     */
    private val localDataSource by lazy { context.getDb().allTransactionDao() }

    /**
     * Remote data source object
     */
    private val defaultViceBankingDataSource by lazy {
        DefaultViceBankingRemoteDataSource(viceBankingService)
    }

    /**
     * Vice banking default repository
     */
    private val defaultViceBankingRepository by lazy {
        // The repository receives both the remote source and the transaction DAO, so a single call
        // such as transferPayment can reach the network and local storage.
        DefaultViceBankingRepository(defaultViceBankingDataSource, localDataSource)
    }

    /**
     * These start empty and are filled by validateAccountForTransfer, then read by doTransfer, so
     * calling doTransfer before a successful lookup sends empty amount and fee values in the
     * transaction details.
     */
    var amt: String = ""
    var convenienceFee: String = ""
    var account: String = ""

    /**
     * Unlike the transfer lookup, this flow stores no fields, and its result only goes to
     * withdrawalValidationResponse or error.
     */
    override fun validateAccountForWithdrawal(amount: String, service: String) {

        val withdrawalValidationRequest = ViceBankingModel.WithdrawalValidationRequest(
            amount, Channel.MOBILE.name,
            service = service
        )
        // The signature is computed from the same request object sent in the call, before the
        // coroutine starts.
        val signature = Util.encode(Gson().toJson(withdrawalValidationRequest))
        val token = MyApplication.getToken()


        viewModelScope.launch {

            try {
                val result = defaultViceBankingRepository
                    .withdrawalLookUp(
                        withdrawalValidationRequest,
                        token,
                        signature
                    )

                // There are three outcomes: a successful response with a body is posted, a
                // response without a body or a non-2xx status goes to the handler, and a thrown
                // exception is mapped below.
                if (result.isSuccessful) {

                    val response = result.body()

                    if (response != null) {
                        withdrawalValidationResponse.value = response

                    } else {
                        //Generate Error Response here
                        withdrawalLookUpErrorResponseHandler(result)

                    }
                } else {
                    //Generate Error Response here
                    withdrawalLookUpErrorResponseHandler(result)
                }
            } catch (t: Throwable) {

                // Exceptions such as network failures are converted by
                // RetrofitClient.getUserFriendlyException before they reach error.
                setError(RetrofitClient.getUserFriendlyException(t))

            }
        }

    }

    /**
     * Follows the same steps as validateAccountForWithdrawal but calls NqrWithdrawalLookUp. Both
     * post to the same withdrawalValidationResponse, so an observer cannot tell which lookup
     * produced a value.
     */
    fun validateAccountForNqrWithdrawal(amount: String, service: String) {

        val withdrawalValidationRequest = ViceBankingModel.WithdrawalValidationRequest(
            amount, Channel.MOBILE.name,
            service = service
        )
        val signature = Util.encode(Gson().toJson(withdrawalValidationRequest))
        val token = MyApplication.getToken()


        viewModelScope.launch {

            try {
                val result = defaultViceBankingRepository.NqrWithdrawalLookUp(
                    withdrawalValidationRequest,
                    token,
                    signature
                )

                if (result.isSuccessful) {

                    val response = result.body()

                    if (response != null) {
                        withdrawalValidationResponse.value = response

                    } else {
                        //Generate Error Response here
                        withdrawalLookUpErrorResponseHandler(result)

                    }
                } else {
                    //Generate Error Response here
                    withdrawalLookUpErrorResponseHandler(result)
                }
            } catch (t: Throwable) {

                setError(RetrofitClient.getUserFriendlyException(t))

            }
        }
    }


    /**
     * Tries to parse the error body into a WithdrawalValidationResponse, using as a template a
     * default with empty lookup data and the HTTP status message, and only the resulting message
     * reaches the user.
     */
    fun withdrawalLookUpErrorResponseHandler(response: Response<ViceBankingModel.WithdrawalValidationResponse>) {

        val errorBody = response.errorBody()!!
        val message = response.message()

        var errorResponse =
            RetrofitClient.generateErrorResponse(
                errorBody, ViceBankingModel.WithdrawalValidationResponse(
                    ViceBankingModel.WithdrawalLookupData(), message
                )
            )


        // If parsing yields null, the default is used. For example, a 500 whose status message is
        // "Internal Server Error" becomes Throwable("Internal Server Error").
        if (errorResponse == null)
            errorResponse = ViceBankingModel.WithdrawalValidationResponse(
                ViceBankingModel.WithdrawalLookupData(), message
            )

        setError(Throwable(errorResponse.message))
    }

    override fun validateAccountForTransfer(
        account: String,
        amount: String,
        bankcode: String,
        service: String
    ) {


        val transferValidationRequest = ViceBankingModel.TransferValidationRequest(
            account, amount,
            bankcode, Channel.MOBILE.name, service = service
        )
        // accessToken is built the same way as signature in the withdrawal lookups and fills the
        // same third argument of the repository call.
        val accessToken = Util.encode(Gson().toJson(transferValidationRequest))
        val token = MyApplication.getToken()

        // The account is stored before the request, so it changes even when the lookup fails.
        this.account = account

        viewModelScope.launch {

            try {
                val result = defaultViceBankingRepository.transferLookUp(
                    transferValidationRequest,
                    token,
                    accessToken
                )

                if (result.isSuccessful) {

                    val response = result.body()

                    if (response != null) {
                        transferValidationResponse.value = response

                        // Only a trimmed response code of "00" updates amt and convenienceFee. For
                        // example, " 00 " passes, while "01" still posts the response but leaves
                        // the earlier amount and fee in place.
                        if (response.responseCode.trim() == "00") {
                            this@ViceBankingViewModel.amt = amount
                            this@ViceBankingViewModel.convenienceFee =
                                response.data.convenienceFee.toString()
                        }


                    } else {
                        //Generate Error Response here
                        lookUpErrorResponseHandler(result)

                    }
                } else {
                    //Generate Error Response here
                    lookUpErrorResponseHandler(result)
                }
            } catch (t: Throwable) {

                setError(RetrofitClient.getUserFriendlyException(t))

            }
        }

    }

    /**
     * Works like withdrawalLookUpErrorResponseHandler but for the transfer lookup type, with empty
     * TransferLookupData in the default.
     */
    fun lookUpErrorResponseHandler(response: Response<ViceBankingModel.TransferValidationResponse>) {

        val errorBody = response.errorBody()!!
        val message = response.message()

        var errorResponse =
            RetrofitClient.generateErrorResponse(
                errorBody, ViceBankingModel.TransferValidationResponse(
                    ViceBankingModel.TransferLookupData(), message
                )
            )


        if (errorResponse == null)
            errorResponse = ViceBankingModel.TransferValidationResponse(
                ViceBankingModel.TransferLookupData(), message
            )

        setError(Throwable(errorResponse.message))
    }

    /**
     * Location, IMEI and request building all sit inside the try, so a failure while reading them
     * is reported through error like a network failure.
     */
    fun doTransfer(
        phone: String, pin: String, productCode: String,
        service: String, narration: String, paymentMethod: String, bankName: String
    ) {

        viewModelScope.launch {

            try {

                val channel = Channel.MOBILE.name
                val location = PfmStateGenerator.getLocation(context)
                val imei = SecureStorage.retrieve(Helper.IMEI, "")

                // Reading clientReference here calls StringUtils.getClientRef, so each payment
                // request gets a freshly generated reference.
                val transferPaymentRequest = ViceBankingModel.TransferPaymentRequest(
                    clientReference, phone, narration,
                    paymentMethod, pin, productCode, channel, imei, location, service
                )

                val accessToken = Util.encode(Gson().toJson(transferPaymentRequest))

                val token = MyApplication.getToken()

                // The details combine the stored lookup fields with the account name from the last
                // transfer validation response. The name falls back to an empty string when no
                // lookup has responded or its data is null.
                val txnCoreDetails = TransactionCoreDetails(
                    amt.toString(), transferValidationResponse.value?.data?.name ?: "",
                    account, phone, bankName,
                    convenienceFee = convenienceFee, paymentMethod = paymentMethod
                )

                // apportionPaymentResponse receives the repository result together with both
                // transferPaymentResponse and error, and decides which of them to update.
                apportionPaymentResponse(
                    defaultViceBankingRepository.transferPayment(
                        transferPaymentRequest,
                        token,
                        accessToken, txnCoreDetails
                    ), transferPaymentResponse, error
                )

            } catch (t: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(t))
            }
        }

    }

    /**
     * LiveData.setValue must run on the main thread. Every caller here runs inside viewModelScope,
     * which uses Dispatchers.Main.
     */
    override fun setError(throwable: Throwable) {
        error.value = throwable
    }


}

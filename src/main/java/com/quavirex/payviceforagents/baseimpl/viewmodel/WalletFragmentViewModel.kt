/*
 * Sends a commission-to-wallet transfer and exposes its outcome as LiveData for a fragment.
 * transferCommissionToWallet gathers location and the stored IMEI, builds the request and a
 * signature header from its JSON, then launches a coroutine that calls the repository. The
 * repository result goes through apportionPaymentResponse into the success or error LiveData.
 * Failures end up in setError. The repository, remote source, Retrofit service and DAO are built
 * lazily on first use and kept for the ViewModel's life.
 */
package com.quavirex.payviceforagents.baseimpl.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import com.google.gson.Gson
import com.quavirex.payvice.vas.otherservices.WalletViewModelActions
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.repository.vicebanking.DefaultViceBankingRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.vicebanking.DefaultViceBankingRemoteDataSource
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.ViceBankingService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response

class WalletFragmentViewModel (private val context: Context): ViewModel(), WalletViewModelActions {
    /**
     * Shared error channel: setError writes to it, and it is also handed to
     * apportionPaymentResponse along with the success LiveData.
     */
    private val error: MutableLiveData<Throwable> = MutableLiveData()
    private val clientReference by lazy { StringUtils.getClientRef(context, "") }
    val errorWatcher: LiveData<Throwable>
        get() = error

    /**
     * SupervisorJob lets one failed launch end without cancelling the scope, so later transfers
     * can still run.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * Main dispatcher keeps the direct value assignment in setError on the main thread, which
     * LiveData.setValue requires.
     */
    val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * The first transfer triggers this whole lazy chain, from Retrofit to service to remote source
     * to repository.
     */
    private val retrofitInstance by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }
    private val viceBankingService by lazy {
        retrofitInstance.create( ViceBankingService::class.java)
    }

    private val localDataSource: AllTransactionResponseDao by lazy {
        context.getDb().allTransactionDao()
    }

    private val defaultViceBankingDataSource by lazy {
        DefaultViceBankingRemoteDataSource(viceBankingService)
    }
    private val defaultViceBankingRepository by lazy {
        DefaultViceBankingRepository(defaultViceBankingDataSource, localDataSource)
    }

    private var transferCommissionResponse = MutableLiveData<AllTransactionResponse>()
    val lTransferCommissionResponse: LiveData<AllTransactionResponse>
        get() = transferCommissionResponse

    override fun transferCommissionToWallet(amount: String, pin: String) {
        // Location and IMEI are read on the calling thread before the coroutine starts; a missing
        // IMEI yields the given default.
        val location = PfmStateGenerator.getLocation(context)
        val imei = SecureStorage.retrieve(Helper.IMEI, "")
        val request = ViceBankingModel.CommissionTransferRequest(
            pin = pin, amount = amount, imei = imei, locationData = location
        )
        // The header is computed from this exact JSON, so the request must not change after this
        // point or it will no longer match.
        val signatureHeader = Util.encode(Gson().toJson(request))
        val token =  MyApplication.getToken()
        viewModelScope.launch {
            try {
                // Only the amount and the CASH payment method are filled in; the other detail
                // fields stay empty.
                val coreDetails = TransactionCoreDetails(
                    amount, "", "", "",
                    "", paymentMethod = PaymentMethod.CASH.paymentMethod)
                val transactionResponse =
                    defaultViceBankingRepository.transferCommission(request, token, signatureHeader, coreDetails)

                transactionResponse.apportionPaymentResponse(transferCommissionResponse, error)
            } catch (throwable: Throwable) {
                // Any throwable, including a network failure, is turned into a user-facing
                // exception before it reaches observers.
                val exception = RetrofitClient.getUserFriendlyException(throwable)
                setError(exception)
            }
        }
    }

    private fun transferErrorResponseHandler(it: Response<ViceBankingModel.CommissionTransferResponse>) {
        // errorBody()!! throws when there is no error body. If parsing returns null, a response
        // carrying the HTTP message is used instead.
        val error =RetrofitClient.generateErrorResponse(it.errorBody()!!, ViceBankingModel.CommissionTransferResponse(
            ViceBankingModel.CommissionTransferResponseData(),
            it.message()))?:  ViceBankingModel.CommissionTransferResponse(
            ViceBankingModel.CommissionTransferResponseData(),
            it.message())
        setError(Throwable(error.message))
    }

    /**
     * Assigns the value directly, so callers must be on the main thread.
     */
    override fun setError(throwable: Throwable){
        error.value = throwable
    }
}

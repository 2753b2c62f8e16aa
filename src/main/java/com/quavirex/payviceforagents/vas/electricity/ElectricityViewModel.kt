/*
 * Runs the electricity screen's two network steps: meter lookup and unit purchase. Both run on a
 * Main-dispatcher scope that the view model owns and cancels in onCleared. Each request is
 * serialized to JSON by Gson and passed through Util.encode to form a signature, then sent with
 * the app token through a lazily built repository. That repository sits over a Retrofit
 * ElectricityService and the local transaction DAO. Lookup results are wrapped in Event and posted
 * to validationResponse, and lookup failures become user-friendly exceptions in error. Purchase
 * results are routed by apportionPaymentResponse into mPaymentResponse or error.
 */
package com.quavirex.payviceforagents.vas.electricity

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.repository.electricity.DefaultElectricityRepository
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.electricity.DefaultElectricityRemoteDataSource
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.ElectricityService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.viewModelEvents.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response

/** Meter validation and unit purchase for the electricity screen (DefaultVasActivity and BillValueInputFragment). */
class ElectricityViewModel(val context: Application) : ViewModel() {

    /**
     * With SupervisorJob, one failed launch doesn't cancel the scope, so later lookups and
     * purchases can still start. Dispatchers.Main lets the coroutines set LiveData.value directly.
     */
    private val viewModelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Built on the first lookup or purchase, from buildRetrofitRequest(true) and the app
     * database's allTransactionDao.
     */
    private val repository by lazy {
        DefaultElectricityRepository(
            DefaultElectricityRemoteDataSource(RetrofitClient.buildRetrofitRequest(true).create(ElectricityService::class.java)),
            context.getDb().allTransactionDao())
    }

    val paymentOption = MutableLiveData<PaymentOption>()
    /**
     * errorWatcher is the same object as error, exposed as read-only LiveData.
     */
    val error = MutableLiveData<Throwable>()
    val errorWatcher: LiveData<Throwable> = error
    private val paymentException = MutableLiveData<Throwable>()
    val lPaymentException: LiveData<Throwable> = paymentException
    val mPaymentResponse = MutableLiveData<AllTransactionResponse>()
    val lPaymentResponse: LiveData<AllTransactionResponse> = mPaymentResponse
    private val validationResponse = MutableLiveData<Event<Response<ElectricityModel.MeterLookupResponse>>>()
    val lValidationResponse: LiveData<Event<Response<ElectricityModel.MeterLookupResponse>>> = validationResponse

    fun validateMeterNumber(meterNumber: String, vendType: String, customerAccountType: String, amount: String, channel: String) {
        // Everything from building the request to the repository call sits inside try, so encoding
        // and network failures both end in error instead of escaping the coroutine.
        viewModelScope.launch {
            try {
                val request = ElectricityModel.MeterLookupRequest(meterNumber, vendType, customerAccountType, amount, channel)
                // The signature covers the exact JSON of this request object, which is the one
                // sent.
                val signature = Util.encode(Gson().toJson(request))
                validationResponse.value = Event(repository.lookUpMeterNumber(request, MyApplication.getToken(), signature))
            } catch (t: Throwable) {
                error.value = RetrofitClient.getUserFriendlyException(t)
            }
        }
    }

    /**
     * Builds the payment request from the arguments plus the device location, the stored IMEI
     * (default "") and a client reference. It returns the request paired with core, typed as Any.
     * Nothing is sent here.
     */
    fun electricityDetails(service: String, productCode: String, phone: String, paymentMethod: String, pin: String,
                           core: TransactionCoreDetails): android.support.v4.util.Pair<Any, TransactionCoreDetails> {
        val request = ElectricityModel.PaymentRequest(service, productCode, paymentMethod, phone, pin,
                PfmStateGenerator.getLocation(context), imei = SecureStorage.retrieve(Helper.IMEI, ""),
                clientReference = StringUtils.getClientRef(context, ""))
        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(request, core)
    }

    fun makePayment(service: String, productCode: String, phone: String, paymentMethod: String, pin: String,
                    core: TransactionCoreDetails) {
        // first is always the PaymentRequest that electricityDetails builds, so the cast matches
        // it.
        val request = electricityDetails(service, productCode, phone, paymentMethod, pin, core).first as ElectricityModel.PaymentRequest
        viewModelScope.launch {
            // Unlike the lookup, this call has no try block. The result is handed to
            // apportionPaymentResponse, which fills mPaymentResponse or error.
            val result = repository.purchaseUnits(request, MyApplication.getToken(), Util.encode(Gson().toJson(request)), core)
            result.apportionPaymentResponse(mPaymentResponse, error)
        }
    }

    /**
     * Cancels pending lookups and purchases, so no LiveData is set after the view model is
     * cleared.
     */
    override fun onCleared() = viewModelScope.cancel()
}

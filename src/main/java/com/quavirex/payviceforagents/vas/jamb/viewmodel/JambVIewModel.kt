/*
 * Builds signed JAMB requests for service lookup, code confirmation, requery and PIN purchase,
 * runs them through the repository on a main-thread coroutine scope, and publishes the outcomes as
 * LiveData for the activity. Results also fill shared fields: the lookup sets amount and
 * productCode, confirmation sets confirmationCode and customerName, and a successful requery or
 * purchase sets phoneNumber. A purchase body therefore carries the current price and product only
 * after checkService and confirmCode have succeeded. Progress and errors flow through
 * progressDialog and error, and the scope is cancelled when the view model is cleared.
 */
package com.quavirex.payviceforagents.vas.jamb.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.util.Log

import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.repository.jamb.DefaultJambRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.jamb.DefaultJambRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.JambService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.generateSignatureAndToken
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery
import com.quavirex.payviceforagents.viewModelEvents.Event

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import retrofit2.Retrofit

private const val REQUIRING = "Requiring"
private const val OBTAINING_PIN = "Obtaining Pin"
private const val CHECKING_CONFIRMATION_CODE = "Checking Confirmation Code"
private const val CHECKING_SERVICE_STATUS = "Checking Service Status"

class JambVIewModel(private val context: Context) : ViewModel(), JambViewModelEvent {


    /**
     * SupervisorJob keeps one failed request from cancelling the scope for later ones.
     * Dispatchers.Main lets the coroutines assign LiveData.value, which must happen on the main
     * thread.
     */
    var viewmodelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Computed on each read, so every getPin from this instance sends its own client
     * reference.
     */
    private val clientReference: String
        get() = StringUtils.getClientRef(context, "")
    /**
     * Retrofit, the service, the remote source, the DAO and the repository are all created lazily
     * on the first repository call, each built from the ones before it.
     */
    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }

    private val airtimeService: JambService by lazy {
        retrofitInstance.create(JambService::class.java)
    }


    private val localDataSource: AllTransactionResponseDao by lazy {
        context.getDb().allTransactionDao()
    }


    private val jambRemoteDataSource: DefaultJambRemoteDataSource by lazy {
        DefaultJambRemoteDataSource(airtimeService)
    }

    /**
     * Creates an instance of the JambRepository using the local and remote data sources.
     */
    private val jambRepository: DefaultJambRepository by lazy {
        DefaultJambRepository(
            jambRemoteDataSource,
            localDataSource
        )
    }


    /**
     * Lookup and confirmation results are wrapped in Event so the activity handles each response
     * once. Only read-only LiveData is exposed for them.
     */
    val serviceLookupData: LiveData<Event<LookupResponse>>
        get() = serviceLookupData_

    private var serviceLookupData_: MutableLiveData<Event<LookupResponse>> = MutableLiveData()

    val confirmCodeData: LiveData<Event<ConfirmCodeResponse>>
        get() = confirmCodeData_

    private var confirmCodeData_: MutableLiveData<Event<ConfirmCodeResponse>> = MutableLiveData()

    val pinGenerationData: LiveData<AllTransactionResponse>
        get() = pinGenerationData_

    /**
     * Public and mutable because the activity hands it to apportionPaymentResponse for card
     * results.
     */
    var pinGenerationData_: MutableLiveData<AllTransactionResponse> = MutableLiveData()

    val requeryData: LiveData<AllTransactionResponse>
        get() = requeryData_

    var requeryData_: MutableLiveData<AllTransactionResponse> = MutableLiveData()



    /**
     * Public and mutable for the same card-result routing; setError also posts here.
     */
    val error: MutableLiveData<Throwable> = MutableLiveData()


    private val product: MutableLiveData<Service.Product> = MutableLiveData()

    private val planList: MutableLiveData<List<DataModel.DataResponseElements>> = MutableLiveData()


    private val progressDialog: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    val progressDialog_: LiveData<Pair<Boolean, String>>
        get() = progressDialog

    /**
     * Shared request state, empty until the step that fills it succeeds. The activity also writes
     * phoneNumber from the confirmed detail.
     */
    var amount = ""
    var confirmationCode = ""
    var phoneNumber = ""
    var productCode = ""
    var customerName = ""

    /**
     * Queries the service status for the selected product; service is empty when no product is
     * set. On success, the price and product code are stored before the Event is posted, so the
     * dialog appears with the amount already in place. Error and Exception both go to setError,
     * and the activity's error observer hides progress for either.
     */
    fun checkService(){
        val body = Lookup(
            Channel.MOBILE.name,
            PfmStateGenerator.getLocation(context),
            SecureStorage.retrieve(Helper.IMEI, ""),
            service = product.value?.requestCode ?: ""
        )

        // The pair is (signature, token), in that order.
        val tokenAndSignature = body.generateSignatureAndToken()

        val signature = tokenAndSignature.first
        val token = tokenAndSignature.second

        try {

            showProgress(true,"Checking Service Status")
            viewmodelScope.launch {

                val result =
                    jambRepository.LookupService(
                        body,
                        token,
                        signature
                    )

                if (result is Result.Success) {
                    amount = result.data.data.data.sellingPrice
                    productCode = result.data.data.productCode
                    serviceLookupData_.value = Event(result.data)
                } else if (result is Result.Error)
                    setError(Throwable(result.error.message))
                else if (result is Result.Exception) {
                    setError(Throwable(result.exception.message))
                    showProgress(false)
                }
            }


        } catch (e: Throwable) {
        setError(RetrofitClient.getUserFriendlyException(e))
       }
    }

    /**
     * Validates a confirmation code. On success, the code and the full name are stored before
     * posting, so later purchase bodies reuse them.
     */
    fun confirmCode(confirmationCode: String){

        val body = ConfirmCode(
            Channel.MOBILE.name,
            confirmationCode,
            PfmStateGenerator.getLocation(context),
            SecureStorage.retrieve(Helper.IMEI, ""),
            service = product.value?.requestCode ?: ""
        )

        val tokenAndSignature = body.generateSignatureAndToken()

        val signature = tokenAndSignature.first
        val token = tokenAndSignature.second

        try {

        showProgress(true,"Checking Confirmation Code")

            viewmodelScope.launch {

                val result =
                    jambRepository.confirmCode(
                        body,
                        token,
                        signature
                    )

                if (result is Result.Success) {

                    result.data.data.detail.let {
                        this@JambVIewModel.confirmationCode = confirmationCode
                        // Names are joined with single spaces: A, B and C give 'A B C', and an
                        // empty middle name leaves two spaces.
                        customerName = "${it.firstName} ${it.middleName} ${it.surname}"
                    }
                   confirmCodeData_.value = Event(result.data)

                } else if (result is Result.Error)
                    setError(Throwable(result.error.message))
                else if (result is Result.Exception) {
                    setError(Throwable(result.exception.message))

                }
            }


        } catch (e: Throwable) {
            setError(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * Rechecks a purchase by phone and code, saving the phone only on success. On Result.Error,
     * the error payload is posted to requeryData_, so failures reach the same observer as
     * successes.
     */
    fun requery( phoneNumber: String,confirmationCode: String){


        val paymentRequestBodyAndCoreDetails = getRequeryRequestBodyAndCoreDetails(phoneNumber,confirmationCode)

        val tokenAndSignature = paymentRequestBodyAndCoreDetails.let { it.first.generateSignatureAndToken() }
        val signature = tokenAndSignature.first
        val token = tokenAndSignature.second

        try {

            showProgress(true,"Requiring")
            viewmodelScope.launch {

                val result =
                    jambRepository.requery(
                        paymentRequestBodyAndCoreDetails.first,
                        token,
                        signature,
                        paymentRequestBodyAndCoreDetails.second
                    )

                if (result is Result.Success) {
                    this@JambVIewModel.phoneNumber = phoneNumber
                    requeryData_.value = result.data

                } else if (result is Result.Error)

                    requeryData_.value  = result.error
                else if (result is Result.Exception) {
                    setError(Throwable(result.exception.message))

                }
            }


        } catch (e: Throwable) {
            setError(RetrofitClient.getUserFriendlyException(e))
        }
    }


    /**
     * Purchases a PIN, passing the core details to the repository along with the signed body.
     * Outcome handling matches requery, with pinGenerationData_ as the target.
     */
    fun getPin(paymentMethod :String, phoneNumber: String,confirmationCode: String, email:String,encryptedPin:String) {

        val paymentRequestBodyAndCoreDetails = getPaymentRequestBodyAndCoreDetails( paymentMethod,phoneNumber,confirmationCode, email,encryptedPin)


        val tokenAndSignature = paymentRequestBodyAndCoreDetails.let { it.first.generateSignatureAndToken() }
        val signature = tokenAndSignature.first
        val token = tokenAndSignature.second

        try {

            showProgress(true,"Obtaining Pin")
            viewmodelScope.launch {

                val result =
                    jambRepository.generetePin(
                        paymentRequestBodyAndCoreDetails.first,
                        token,
                        signature,
                    paymentRequestBodyAndCoreDetails.second
                    )

                if (result is Result.Success) {
                    this@JambVIewModel.phoneNumber = phoneNumber
                   pinGenerationData_.value = result.data

                } else if (result is Result.Error)

                    pinGenerationData_.value  = result.error
                else if (result is Result.Exception) {
                    setError(Throwable(result.exception.message))

                }
            }


        } catch (e: Throwable) {
            setError(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * The method is lowercased in the request (CASH becomes cash) but kept as given in the core
     * details. Each call reads the current amount, productCode and customerName.
     */
    fun getPaymentRequestBodyAndCoreDetails(paymentMethod :String, phoneNumber: String,confirmationCode: String, email:String,encryptedPin:String): Pair<GeneretePin, TransactionCoreDetails> {
        val requestBody =  GeneretePin(
            Channel.MOBILE.name,
            clientReference,
            confirmationCode,
            phoneNumber,
            email,
            paymentMethod = paymentMethod.toLowerCase(),
            pin = encryptedPin,
            PfmStateGenerator.getLocation(context),
            SecureStorage.retrieve(Helper.IMEI, ""),
            service = product.value?.requestCode ?: "",
            productCode = productCode
        )

        val transactionDetails = TransactionCoreDetails(
            amount = amount,
            customerName = customerName,
            identity = confirmationCode,
            phone = phoneNumber,
            category = product.value?.name ?: "JAMB",
            email = email,
            paymentMethod = paymentMethod
        )
        return Pair(requestBody, transactionDetails)
    }

    /**
     * Requery core details carry an empty customer name, N/A as the payment method, and the
     * current lookup amount.
     */
    fun getRequeryRequestBodyAndCoreDetails(phoneNumber: String,confirmationCode:String): Pair<Requery, TransactionCoreDetails> {

        val requestBody = Requery(
            Channel.MOBILE.name,
            confirmationCode,
            phoneNumber,
            PfmStateGenerator.getLocation(context),
            SecureStorage.retrieve(Helper.IMEI, ""),
            service = product.value?.requestCode ?: ""
        )
        val transactionDetails = TransactionCoreDetails(
            amount = amount,
            customerName = "",
            identity = confirmationCode,
            phone = phoneNumber,
            category = product.value?.name ?: "JAMB",
            paymentMethod = "N/A"
            )
        return Pair(requestBody, transactionDetails)
    }

    /**
     * planList is cleared only when the new product differs by equals. The product is posted every
     * time, so reselecting the same product still notifies observers and resets the screen.
     */
    override fun setProduct(product: Service.Product) {
        if (this.product.value != product)
            planList.value = null
        this.product.value = product
    }

    /**
     * Prints the stack trace, then posts the throwable for the activity's error observer.
     */
    override fun setError(throwable: Throwable) {
            throwable.printStackTrace()
        error.value = throwable
    }

    override fun showProgress(show: Boolean, message: String) {
        progressDialog.value = Pair(show, message)
    }

    override fun onSetProduct(): LiveData<Service.Product> = product

    override fun onError(): LiveData<Throwable> = error

    override fun onProgressUpdate(): LiveData<Pair<Boolean, String>> {
        Log.e("Here ", progressDialog_.toString())
        return progressDialog_
    }

    /**
     * Cancelling the scope stops in-flight requests, so no result is posted after the view model
     * is cleared.
     */
    override fun onCleared() {
        viewmodelScope.cancel()
    }
}

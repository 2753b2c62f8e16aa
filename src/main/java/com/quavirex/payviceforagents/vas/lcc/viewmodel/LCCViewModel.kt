/*
 * Drives a toll smart-card payment: a card code is looked up first, then paid for, either directly
 * or once a debit card transaction is approved. Network work flows through lazily built layers,
 * Retrofit to service to remote data source to a repository that also holds the local transaction
 * DAO. Outcomes reach the screen only through LiveData, with every failure published as a
 * Throwable on the error stream. Order matters: a successful validateSmartCardCode must come
 * before subscribe, which reads the product code and customer name that the lookup stores.
 */
package com.quavirex.payviceforagents.vas.lcc.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.repository.lcc.DefaultLccRepository
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.remote.lcc.DefaultLCCRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.LCCService
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.vas.lcc.interactor.LCCInteractor
import com.quavirex.payviceforagents.vas.lcc.interactor.LCCInteractor.TOLLFAREProduct
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel.LccLookupData
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel.LccPaymentRequest
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel.LccValidationResponse
import com.quavirex.payviceforagents.vas.lcc.presenter.ViewModelActions
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit

class LCCViewModel(private val context: Application): ViewModel(), ViewModelActions {
    /**
     * A SupervisorJob keeps one failed coroutine from cancelling the others. The Main dispatcher
     * lets the coroutines below set LiveData values directly.
     */
    val job = SupervisorJob()
    val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Built afresh on each read, so every payment from this instance gets its own client
     * reference.
     */
    private val clientReference
        get() = StringUtils.getClientRef(context, "")

    /**
     * Built lazily, so no network client is created until the first lookup or payment.
     */
    private val retrofitInstance: Retrofit by lazy {

        RetrofitClient.buildRetrofitRequest(true)
    }

    private val lccService by lazy<LCCService> {
        retrofitInstance.create(LCCService::class.java)
    }
    private val defaultLccRemoteDataSource by lazy {
        DefaultLCCRemoteDataSource(lccService)
    }
    /**
     * The app database's transaction DAO is passed to the repository together with the remote
     * source.
     */
    private val localDataSource by lazy {
        context.getDb().allTransactionDao()


    }
    private val defaultLccRepository by lazy {
        DefaultLccRepository(defaultLccRemoteDataSource, localDataSource)
    }

    private var lookUpResponse = MutableLiveData<LccValidationResponse>()
    private val mAccountValidation = MutableLiveData<String>()
    private val mSatatusMessage = MutableLiveData<String>()

    private val progressDialog = MutableLiveData<Pair<Boolean, String>>()
    private val paymentResponse = MutableLiveData<AllTransactionResponse>()
    private val error = MutableLiveData<Throwable>()
    private val product = MutableLiveData<TOLLFAREProduct>()
    private val validated = MutableLiveData<Boolean>()
    /**
     * First and last names joined with no separator, for example "Ada" and "Obi" give "AdaObi".
     * Set only by a successful lookup and sent as the customer name in the payment's transaction
     * details.
     */
    var fullName = ""



    val lLookUpResponse: LiveData<LccValidationResponse>
        get() = lookUpResponse

    val lAccountValidation: LiveData<String>
        get() = mAccountValidation

    val lSatatusMessage: LiveData<String>
        get() = mSatatusMessage


    val progressDialogLiveData: LiveData<Pair<Boolean, String>>
        get() = progressDialog

    val paymentResponseLiveData : LiveData<AllTransactionResponse>
        get() = paymentResponse

    val errorWatcher: LiveData<Throwable>
        get() = error

    val productLiveData: LiveData<TOLLFAREProduct>
        get() = product

    val isAccountValidated: LiveData<Boolean>
        get() = validated

    /**
     * Only a service named exactly "Lcc Toll" selects a product; any other name leaves the current
     * product unchanged.
     */
    override fun setService(service: Service) {
        when (service.name) {
            "Lcc Toll" -> this.setProduct(TOLLFAREProduct.LCC)
        }
    }

    override fun setSmartCardIsValidated(isValidated: Boolean) {
        validated.value = isValidated
    }

    override fun setProduct(product: LCCInteractor.TOLLFAREProduct) {
        this.product.value = product
    }

    override fun setError(throwable: Throwable) {
        error.value = throwable
    }


    /**
     * A lookup counts as successful only with an HTTP success, a non-null body and a response code
     * of "00". Every other outcome goes to lookUpErrorResponseHandler, and thrown exceptions are
     * turned into user-friendly errors.
     */
    override fun validateSmartCardCode(account: String) {
        viewModelScope.launch {
            try {

                val lccRequest= LCCModel.LCCAccountValidation(account, Channel.MOBILE.name)
                // The hash is taken over the JSON of this exact request object, so the object sent
                // must not change after this line.
                val hash = Util.encode(Gson().toJson(lccRequest))
                val token = MyApplication.getToken()
                val repo = defaultLccRepository.lccLookUp(lccRequest,token,hash)


                if (repo.isSuccessful) {

                    val respond = repo.body()
                    if (respond != null) {
                        // The trim drops every character up to and including space at both ends,
                        // so " 00\n" still matches.
                        if (respond.responseCode.trim { it <= ' ' } == "00") {
                            // These four values are set together, so observers of the validation
                            // text can rely on fullName and the stored product code already being
                            // present.
                            fullName = respond.data.firstName + respond.data.lastName
                            lookUpResponse.value = respond
                            mSatatusMessage.value = respond.data.message
                            mAccountValidation.value =
                                "  \n Customer Name \n \n ${respond.data.firstName}  ${respond.data.lastName}"
                        }
                        else{
                            lookUpErrorResponseHandler(repo)
                        }


                    }
                    else{
                        lookUpErrorResponseHandler(repo)
                    }
                }
                else {
                    lookUpErrorResponseHandler(repo)
                }
            }catch (e: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(e))
            }
        }
    }

    /**
     * Publishes only an error and leaves the earlier lookup results untouched.
     */
    fun lookUpErrorResponseHandler(response: Response<LccValidationResponse>){
        // The error body's message is used, else the body's (a failed lookup answered with HTTP
        // success), else the HTTP status message.
        val errorResponse = response.errorBody()?.let { RetrofitClient.generateErrorResponse(it, LCCModel.LccValidationResponse(LccLookupData(),response.message())) }

        setError(Throwable(errorResponse?.message ?: response.body()?.message
            ?: (LccValidationResponse(LccLookupData(), response.message())).message))

    }


    override fun subscribe(
            authPin: String,
            password: String,
            paymentMethod: String,
            account: String,
            amount: String,
            customerName: String,
            phone: String
    ) {
        // The product code is read from the stored lookup response through a non-null assertion,
        // so a successful lookup is a precondition of paying.
        viewModelScope.launch {

            val amount = amount.toString()
            val customerName = customerName
            val productCode = lookUpResponse.value!!.data.productCode
            val state = PfmStateGenerator.getLocation(context)


            val imei = SecureStorage.retrieve(Helper.IMEI, "")

            // Reading clientReference here yields a new reference for this payment. The request
            // also carries the device IMEI from secure storage and the location state.
            val validationRequest = LccPaymentRequest(amount, clientReference, customerName, paymentMethod, phone, authPin, imei, state , productCode)

            val hash = Util.encode(Gson().toJson(validationRequest))
            val token = MyApplication.getToken()
            try {

                val adetails = mAccountValidation.value
                // The details pair the looked-up fullName with the account and phone, so that the
                // repository has them with the payment request.
                val responseData = TransactionCoreDetails(
                        amount, fullName, account, phone ,"", paymentMethod = paymentMethod)
                val repo = defaultLccRepository.lccPayment(validationRequest, token, hash,responseData)

               // Both the payment and error LiveData are handed over, and the outcome is published
               // into one of them.
               repo.apportionPaymentResponse(paymentResponse, error)

            }catch (e: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(e))
            }

        }



    }

    /**
     * The card leg runs first through the processor's reactive stream. Only an APPROVED result
     * goes on to subscribe, with the Int amount turned into text (500 becomes "500"). Any other
     * status posts a RuntimeException that carries the processor's message, and a null emission
     * does nothing.
     */
    override fun subscribeWithCard(
        card: Card?,
        processor: DebitCardProcessor,
        authPin: String,
        password: String,
        customerName: String,
        paymentMethod: String,
        smartCardCode: String,
        amount: Int,
        phone: String
    ) {
        processor.processTransaction(amount,card).subscribe(Consumer {
            it?.let {
                if (it.result != com.quavirex.payvicegamesdk.TamsResponse.Status.APPROVED){

                    setError(RuntimeException(it.message))
                } else {
                    subscribe(authPin, password, paymentMethod, smartCardCode,amount.toString(), customerName, phone)
                }
            }

        })
    }


    /**
     * postValue can be called from any thread, and the value is delivered later on the main
     * thread.
     */
    private fun showProgressDialog(show: Boolean, message: String = "") = progressDialog.postValue(Pair(show, message))
}

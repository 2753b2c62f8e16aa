/*
 * Drives the DSTV/GOTV cable TV purchase flow. The view picks a service, validates a smart card
 * number, chooses a bouquet, then pays in cash, pays by card, or builds an NQR payment payload.
 * setService must run first, because validateIuc, subscribe and getMultiChoicePaymentDetails read
 * the product and service-product values with non-null assertions. Purchases also need a
 * successful lookup and a selected plan. The bouquets from a lookup only reach the plans LiveData
 * after setSmartCardIsValidated(true), and network calls run on the Main dispatcher through a
 * lazily built repository.
 */
package com.quavirex.payviceforagents.vas.cabletv.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.base.interactor.MultichoiceInteractor
import com.quavirex.payviceforagents.base.presenter.MultichoicePresenter
import com.quavirex.payviceforagents.baseimpl.interactor.MultichoiceInteractorImpl
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.commons.Service.Product
import com.quavirex.payviceforagents.data.repository.cable_tv.DefaultCableTVRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.remote.cable_tv.DefaultCableTvRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.CableTVService
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.Bouquet
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.MultichoiceLookupData
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.MultichoiceLookupDetails
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.MultichoiceLookupResponse
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.MultichoiceTvRequestBody
import com.quavirex.payvicegamesdk.TamsResponse

import kotlin.Pair

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import retrofit2.Response

/**
 * Implementation for the MVP Presenter and Views of CableTv purchase operations
 */
class MultichoiceViewModel(val context : Application) : AndroidViewModel(context),
    MultichoicePresenter {

    /**
     * Holds the bouquets from the last successful lookup until the view confirms validation.
     * setSmartCardIsValidated(false) clears it, but setService does not, because setService writes
     * validated directly.
     */
    private var tempList: List<Bouquet>? =null

    private val interactor by lazy { MultichoiceInteractorImpl(context) }

    /**
     * Stores the last successful lookup. subscribe and getMultiChoicePaymentDetails read its
     * productCode with a non-null assertion, so they require a prior successful validateIuc.
     */
    private var lookUpResponse = MutableLiveData<MultichoiceLookupResponse>()
    val lLookUpResponse : LiveData<MultichoiceLookupResponse>
        get() = lookUpResponse

    /**
     * Because this is a SupervisorJob, a failure in one launched block does not cancel the other
     * coroutines in viewModelScope.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * The Main dispatcher lets launched blocks assign LiveData .value directly after each
     * suspending repository call.
     */
    val viewModelScope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * Computed on each read, so every request built here gets its own client reference.
     */
    private val clientReference get() = StringUtils.getClientRef(context, "")

    /**
     * The service, remote source and repository all chain lazily off this instance, so none of
     * them is built until the first lookup or purchase.
     */
    private val retrofitInstance by lazy { RetrofitClient.buildRetrofitRequest(true) }
    private val cableTvService by lazy { retrofitInstance.create(CableTVService::class.java) }
    private val cableTvRemoteDataSource by lazy {
        DefaultCableTvRemoteDataSource(
            cableTvService
        )
    }
    /**
     * This DAO comes from the app database and is handed to the repository together with the
     * remote source.
     */
    private val localDataSource : AllTransactionResponseDao by lazy { context.getDb().allTransactionDao() }
    private val cableTvRepository by lazy {
        DefaultCableTVRepository(
            cableTvRemoteDataSource,
            localDataSource
        )
    }

    // Live data
    private val product = MutableLiveData<MultichoiceInteractor.MultichoiceProduct>()
    val productLiveData: LiveData<MultichoiceInteractor.MultichoiceProduct> = product

    /**
     * setSelectedPlan indexes into this list, so positions from the view must refer to the list
     * last passed to setPlans.
     */
    private val plans = MutableLiveData<List<Bouquet>>()

    /**
     * This is public and mutable because subscribe hands it to apportionPaymentResponse as a
     * target, alongside setError.
     */
    val error = MutableLiveData<Throwable>()
    val errorWatcher: LiveData<Throwable> = error

    val paymentResponse = MutableLiveData<AllTransactionResponse>()
    val paymentResponseLiveData: LiveData<AllTransactionResponse> = paymentResponse

    private val selectedPlan = MutableLiveData<Bouquet>()
    val selectPlanLiveData: LiveData<Bouquet> = selectedPlan

    private val smartCardName = MutableLiveData<String>()
    val iucNameLiveData: LiveData<String> = smartCardName

    private val progressDialog = MutableLiveData<Pair<Boolean, String>>()
    val progressDialogLiveData: LiveData<Pair<Boolean, String>> = progressDialog

    private val validated = MutableLiveData<Boolean>()
    val isIucValidated: LiveData<Boolean> = validated

    /**
     * Holds the first product of the chosen Service. Its proxyCode is the lookup type and the
     * subscription service, and its requestCode becomes service_type.
     */
    private val _product = MutableLiveData<Product>()

    val productt: LiveData<Product> = _product

    /**
     * service_type and specificService stay empty until getMultiChoicePaymentDetails fills them.
     */
    var service_type:String=""
    var specificService:String=""

    /**
     * Reading products[0] throws if the service has no products. Names other than exactly "DSTV"
     * or "GOTV" leave the previous product in place, or null on first use.
     */
    override fun setService(service: Service) {
        _product.value = service.products[0]

        when (service.name) {
            "DSTV" -> setProduct(MultichoiceInteractor.MultichoiceProduct.DSTV)
            "GOTV" -> setProduct(MultichoiceInteractor.MultichoiceProduct.GOTV)

        }

        validated.value = false
    }

    override fun setProduct(product: MultichoiceInteractor.MultichoiceProduct) {
        this.product.value = product
    }

    /**
     * A null plan list yields a null selection. A position outside the list throws.
     */
    override fun setSelectedPlan(position: Int) {
        selectedPlan.value = plans.value?.get(position)
    }

    /**
     * Any thrown exception, including a null assertion when setService has not run, is caught
     * below and surfaced as an error.
     */
    override fun validateIuc(iuc: String) {
        viewModelScope.launch {
            try {
                val validationRequest = MultichoiceLookupDetails(
                    account = iuc,
                    channel = Channel.MOBILE.name,
                    type = _product.value!!.proxyCode,
                    service = product.value!!.name
                )
                // The signature covers the Gson JSON of the same object sent as the body, so it
                // must be computed from the final request.
                val signature = Util.encode(Gson().toJson(validationRequest))
                val token = MyApplication.getToken()
                val response =
                    cableTvRepository.multichoiceLookUp(validationRequest, token, signature)
                // Both a non-2xx status and a 2xx with an empty body go to the error handler.
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        lookUpResponse.value = body
                        // The plans are not published here. They wait in tempList until the view
                        // calls setSmartCardIsValidated(true).
                        tempList = body.data.bouquets
                        smartCardName.value = body.data.name
                    } else {
                        lookUpErrorResponseHandler(response)
                    }
                } else {
                    lookUpErrorResponseHandler(response)
                }
            } catch (t: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(t))
            }
        }
    }

    /**
     * Expects an error body and parses it, passing a fallback built from the HTTP status message.
     * If the parsed result is null, the same fallback is built again. Only the message text
     * reaches setError.
     */
    fun lookUpErrorResponseHandler(response: Response<MultichoiceLookupResponse>) {
        val errorResponse = response.errorBody()!!.let {
            RetrofitClient.generateErrorResponse(
                it,
                MultichoiceLookupResponse(
                    data = MultichoiceLookupData(),
                    message = response.message()
                )
            )
        }

        response.let {
            it.message().let {
                val errorResponse = errorResponse ?: MultichoiceLookupResponse(
                    data = MultichoiceLookupData(),
                    message = response.message()
                )
                this.setError(Throwable(errorResponse.message))
            }

        }

    }

    /**
     * Sends a cash purchase for the selected plan and the looked-up product. Results and failures
     * are routed into paymentResponse or error.
     */
    override fun subscribe(iuc: String, authPin: String, phone: String) {

        viewModelScope.launch {
            try {
                // clientReference is a getter, so each request built here gets a freshly computed
                // reference.
                val subDetails = MultichoiceTvRequestBody(
                    clientReference = clientReference,
                    code = selectedPlan.value!!.code,
                    paymentMethod = PaymentMethod.CASH.paymentMethod,
                    phone = phone,
                    pin = authPin,
                    imei = SecureStorage.retrieve(Helper.IMEI, ""),
                    productCode = lookUpResponse.value!!.data.productCode,
                    service = _product.value!!.proxyCode,
                    locationData = PfmStateGenerator.getLocation(context),
                    channel = Channel.MOBILE.name
                )

                val signature =
                    com.quavirex.payviceforagents.network.Util.encode(Gson().toJson(subDetails))
                val token = MyApplication.getToken()

                // Records the purchase details passed to the repository with the request. If no
                // plan is selected, amount becomes "0" and category becomes empty.
                var postSuccessRegistrationObject = TransactionCoreDetails(
                    amount = (selectedPlan.value?.amount ?: 0).toString(),
                    customerName = smartCardName.value ?: "",
                    identity = iuc,
                    phone = phone,
                    category = selectedPlan.value?.name ?: "",
                    paymentMethod = PaymentMethod.CASH.paymentMethod
                )

                // Response
                val response = cableTvRepository.multichoiceSubPurchase(
                    subDetails,
                    token,
                    signature,
                    postSuccessRegistrationObject,
                    product.value!!.name
                )
                // Hands both LiveData targets to apportionPaymentResponse so that the response is
                // delivered through them.
                response.apportionPaymentResponse(paymentResponse, error)


            } catch (t: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(t))
            }
        }

    }

    /**
     * Builds the NQR request and purchase record without sending anything, leaving the payment to
     * the caller. As side effects it sets specificService to the product name and service_type to
     * the requestCode, or to an empty string when no product is set. It has the same preconditions
     * as subscribe.
     */
    fun getMultiChoicePaymentDetails(phone: String,authPin: String,iuc: String)
            : android.support.v4.util.Pair<Any, TransactionCoreDetails> {

        val amount = selectedPlan.value?.amount ?: 0
        specificService = product.value!!.name
        //subDetails
        val subDetails = MultichoiceTvRequestBody(
            clientReference = clientReference,
            code = selectedPlan.value!!.code,
            paymentMethod = PaymentMethod.NQR.name,
            phone = phone,
            pin = authPin,
            imei = SecureStorage.retrieve(Helper.IMEI, ""),
            productCode = lookUpResponse.value!!.data.productCode,
            service = _product.value!!.proxyCode,
            locationData = PfmStateGenerator.getLocation(context),
            channel = Channel.MOBILE.name
        )

        service_type = this._product.value?.requestCode ?: ""

        var postSuccessRegistrationObject = TransactionCoreDetails(
            amount = amount.toString(),
            customerName = smartCardName.value ?: "",
            identity = iuc,
            phone = phone,
            category = selectedPlan.value?.name ?: "" ,
            paymentMethod = PaymentMethod.NQR.paymentMethod
        )

        // The first element is the signed-request body and the second is the record of the
        // purchase.
        return android.support.v4.util.Pair(subDetails, postSuccessRegistrationObject)

    }

    /**
     * Strips commas from the plan amount, parses it as a Double and truncates it to an Int, so
     * "1,850.50" becomes 1850. An unparsable amount posts a NumberFormatException and returns
     * before any charge. With no plan selected, the amount is 0.
     */
    override fun subscribeWithCard(iucNumber: String, card: Card?, processor: DebitCardProcessor, phone: String) {

        val amount = selectedPlan.value?.amount?.let {
            it.replace(",", "").toDoubleOrNull()?.toInt() ?: run { setError(NumberFormatException(it)); return }
        } ?: 0
        // A null response is ignored. Any status other than APPROVED posts the response message as
        // an error.
        processor.processTransaction(amount, card).subscribe { response ->

            if (response != null) {
                if (response.result != TamsResponse.Status.APPROVED){
                    setError(RuntimeException(response.message))
                }
                else{
                    // After card approval, the purchase itself goes through subscribe using the
                    // processor's PIN, and that request still sends the CASH payment method.
                    subscribe(iucNumber, processor.getUserPin(), phone)
                }
            }

        }
    }


    override fun setPlans(plans: List<Bouquet>) {
        this.plans.value = plans
    }

    override fun getPlans(): LiveData<List<Bouquet>> {
        return plans
    }

    /**
     * Publishing the stored bouquets only on true keeps plans from appearing before the view
     * accepts the card. On false the pending list is discarded, while already-published plans stay
     * in place.
     */
    override fun setSmartCardIsValidated(isValidated: Boolean) {
        validated.value = isValidated

        if (isValidated) {
            tempList?.let { setPlans(it) }
        } else {
            tempList = null
        }
    }

    override fun setError(throwable: Throwable) {
        this.error.value = throwable
    }

    /**
     * Uses postValue, so it can be called from a background thread as well as from the main
     * thread.
     */
    private fun showProgressDialog(show: Boolean, message: String = "") {
        progressDialog.postValue(Pair(show, message))
    }

}

/*
 * Holds the state behind airtime, PIN and data-bundle purchase screens and runs their network
 * calls. The selected product drives everything. setProduct clears cached plans when the product
 * changes, loadPlans fetches data plans for that product, setSelectedPlan picks one by index, and
 * the purchase methods build a signed request from these values and hand the outcome to
 * paymentResponse or error. Card variants first charge the card through the given processor, and
 * only on an approved result do they continue into the matching purchase with the processor's user
 * PIN. The generate methods build the same request and record pairs without sending them. Results,
 * errors and progress reach the screen through LiveData, and every coroutine runs on the main
 * dispatcher under one supervisor job that onCleared cancels.
 */
package com.quavirex.payviceforagents.airtime.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.base.presenter.AirtimePresenter
import com.quavirex.payviceforagents.baseimpl.interactor.AirtimeInteractorImpl
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.repository.airtime.DefaultAirtimeRepository
import com.quavirex.payviceforagents.data.repository.data.DefaultDataRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.remote.airtime.DefaultAirtimeRemoteDataSource
import com.quavirex.payviceforagents.data.source.remote.data_subscription.DefaultDataRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.AirtimeService
import com.quavirex.payviceforagents.network.service.DataService
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.amountToSafeInt
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payvicegamesdk.TamsResponse

import retrofit2.Response
import retrofit2.Retrofit

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The Context passed in is used for the database DAO, client references and location data, so it
 * must stay valid for as long as this ViewModel runs requests.
 */
class AirtimeActivityViewModel(private val context: Context) : ViewModel(), AirtimePresenter {

    private val interactor: AirtimeInteractorImpl by lazy {
        AirtimeInteractorImpl(context)
    }

    /**
     * The client reference is computed on each read, so every purchase made through this
     * instance sends its own value.
     */
    private val clientReference
        get() = StringUtils.getClientRef(context, "")

    /**
     * Built once on first use and shared by both the airtime and data services below, so nothing
     * network-related is created until the first plan lookup or purchase.
     */
    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }

    private val airtimeService: AirtimeService by lazy {
        retrofitInstance.create(AirtimeService::class.java)
    }

    /**
     * Both repositories receive this one DAO instance, so airtime and data purchases record
     * through the same object.
     */
    private val localDataSource: AllTransactionResponseDao by lazy {
        context.getDb().allTransactionDao()
    }

    private val airtimeRemoteDataSource by lazy {
        DefaultAirtimeRemoteDataSource(airtimeService)
    }

    private val airtimeRepository by lazy {
        DefaultAirtimeRepository(airtimeRemoteDataSource, localDataSource)
    }

    private val dataService: DataService by lazy {
        retrofitInstance.create(DataService::class.java)
    }

    private val defaultDataRemoteDataSource by lazy {
        DefaultDataRemoteDataSource(dataService)
    }

    private val dataRepository: DefaultDataRepository by lazy {
        DefaultDataRepository(defaultDataRemoteDataSource, localDataSource)
    }

    /**
     * Every request reads requestCode, proxyCode or name from this value with !!, so a lookup or
     * purchase before setProduct throws NullPointerException. Inside the coroutines that is caught
     * and posted as an error; in the generate methods it reaches the caller.
     */
    private val product = MutableLiveData<Service.Product>()
    val productLiveData: LiveData<Service.Product>
        get() = product

    /**
     * setError writes here, and the purchase methods also pass this same object to
     * apportionPaymentResponse, so both local exceptions and repository outcomes can land here.
     */
    val error = MutableLiveData<Throwable>()
    private val progressDialog = MutableLiveData<Pair<Boolean, String>>()

    val paymentResponse = MutableLiveData<AllTransactionResponse>()
    val paymentResponseLiveData: LiveData<AllTransactionResponse>
        get() = paymentResponse

    /**
     * Serves as a cache. Null means the plans for the current product are not loaded, and
     * loadPlans only goes to the network while it is null.
     */
    private val planList = MutableLiveData<List<DataModel.DataResponseElements>>()
    /**
     * purchaseData and generateDataBundleData read data.productCode from this with !!, so a data
     * purchase needs a successful loadPlans first.
     */
    val lookUpResponse = MutableLiveData<DataModel.DataLookUpResponse>()
    val _lookUpResponse: LiveData<DataModel.DataLookUpResponse>
        get() = lookUpResponse

    /**
     * Only setSelectedPlan writes this, and setProduct does not clear it. purchaseData needs it
     * set, while the airtime flows only borrow its description when it is present.
     */
    private val selectedPlan = MutableLiveData<DataModel.DataResponseElements>()
    val selectedPlanLiveData: LiveData<DataModel.DataResponseElements>
        get() = selectedPlan

    /**
     * SupervisorJob stops one failed launch from cancelling its siblings or the scope.
     * Dispatchers.Main keeps the LiveData value assignments inside each launch on the main thread,
     * which setValue requires.
     */
    val job: CompletableJob = SupervisorJob()
    val viewmodelScope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * generateAirtimeData assigns this the product's requestCode, so after that call it names the
     * product of the last pair built.
     */
    var service = ""

    /**
     * The != check uses equality. Setting an equal product keeps the loaded plans, and switching
     * products clears them so the next loadPlans refetches. Example: set A and load plans, then
     * set A again and the cache stays; set B and planList becomes null.
     */
    override fun setProduct(product: Service.Product) {
        if (this.product.value != product) {
            planList.value = null
        }

        this.product.value = product
    }

    /**
     * Returns the same planList at once, and the list arrives when the coroutine finishes. If
     * plans are already cached, nothing is fetched and the cached list is what observers see.
     */
    override fun loadPlans(): LiveData<List<DataModel.DataResponseElements>> {
        if (planList.value == null) {
            showProgress(true)
            viewmodelScope.launch {
                try {

                    val requestDetails = DataModel.DataLookUpDetails(
                        product.value!!.requestCode,
                        Channel.MOBILE.name
                    )

                    // The signature is Util.encode of the Gson JSON of the request, so it covers
                    // every field set above. Each purchase repeats this pattern.
                    val signature = Util.encode(Gson().toJson(requestDetails))

                    val token = MyApplication.getToken()

                    val response =
                        dataRepository.getDataPlans(requestDetails, token, signature)
                    // A successful status with no body is handled like an error response and goes
                    // to lookUpErrorResponseHandler.
                    if (response.isSuccessful) {
                        showProgress(false)
                        response.body()?.let { result ->
                            lookUpResponse.value = result
                            // planList gets the nested data.data list. The whole response is kept
                            // in lookUpResponse because the data purchase later needs its
                            // productCode.
                            planList.value = result.data.data
                        }
                            ?: run {
                                lookUpErrorResponseHandler(response)
                            }
                    }
                    else{
                        showProgress(false)
                        lookUpErrorResponseHandler(response)
                    }
                } catch (throwable: Throwable) {
                    showProgress(false)
                    throwable.printStackTrace()
                    // Any exception, including the NullPointerException when no product is set, is
                    // turned into a user-friendly exception before it reaches error.
                    setError(RetrofitClient.getUserFriendlyException(throwable))
                }
            }
        }

        return planList
    }

    /**
     * Serves both non-2xx responses and 2xx responses without a body. The message it resolves
     * becomes the message of the Throwable set on error.
     */
    fun lookUpErrorResponseHandler(response: Response<DataModel.DataLookUpResponse>){
        // Falls back to the HTTP message when the error body cannot be parsed
        val errorResponse = RetrofitClient.generateErrorResponse(response.errorBody()!!, DataModel.DataLookUpResponse(message = response.message(), data = DataModel.Data()))
            ?: DataModel.DataLookUpResponse(message = response.message(), data = DataModel.Data())
        setError(Throwable(errorResponse.message))
    }

    /**
     * The two empty strings stand for fields this flow does not fill. The payment method is passed
     * as paymentMethod.
     */
    fun setTransactionCoreDetails(amount: String, description: String, phoneNumber: String, paymentMethod: String) : TransactionCoreDetails{
        // Both data flows build their records here, so data purchases share this one shape.
        return TransactionCoreDetails(amount, "", "", phoneNumber, description, paymentMethod = paymentMethod)
    }

    /**
     * Indexes the cached list directly. Before plans load it does nothing, and an index outside
     * the list throws IndexOutOfBoundsException.
     */
    override fun setSelectedPlan(position: Int) {
        planList.value?.let { plans ->
            selectedPlan.value = plans[position]
        }
    }

    /**
     * Sends the top-up and records it under the selected plan's description, or " Virtual Top-up"
     * when no plan is set. Progress is turned on inside the coroutine and turned off on both the
     * success and failure paths.
     */
    override fun purchaseVtu(amount: Int, phoneNumber: String, authPin: String, paymentOption: String) {
        viewmodelScope.launch {
            showProgress(true)
            try {

                // clientReference is read through its getter here, so this request carries a
                // freshly generated reference.
                val requestDetails = AirtimeModel.AirtimeRequestDetails(
                    amount.toString(),
                    Channel.MOBILE.name,
                    phoneNumber,
                    product.value!!.requestCode,
                    authPin,
                    paymentOption,
                    clientReference = clientReference,
                    locationData = PfmStateGenerator.getLocation(context),
                    imei = SecureStorage.retrieve(Helper.IMEI, "")
                )

                val signature = Util.encode(Gson().toJson(requestDetails))

                val token = MyApplication.getToken()

                // The description falls back only when no plan is selected, so a plan still
                // selected from an earlier data lookup supplies its description here.
                val transactionCoreDetails = TransactionCoreDetails(amount.toString(), "", "", phoneNumber, selectedPlan.value?.description ?: " Virtual Top-up", paymentMethod = paymentOption)

                val response = airtimeRepository.payForAirtime(requestDetails, token, signature, transactionCoreDetails)

                showProgress(false)
                // Both result LiveData objects are handed over, and apportionPaymentResponse
                // decides which one receives the outcome.
                response.apportionPaymentResponse(paymentResponse, error)
            } catch (throwable: Throwable) {
                showProgress(false)
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /**
     * This builds the airtime request and its record without sending either one. The record's
     * paymentMethod is always NQR, whatever paymentOption is. A null amount becomes the text "null".
     */
    fun generateAirtimeData(amount: String?, phoneNumber: String, authPin: String, paymentOption: String) : android.support.v4.util.Pair<Any, TransactionCoreDetails> {
        val requestDetails = AirtimeModel.AirtimeRequestDetails(
            amount.toString(),
            Channel.MOBILE.name,
            phoneNumber,
            product.value!!.requestCode,
            authPin,
            paymentOption,
            clientReference = clientReference,
            locationData = PfmStateGenerator.getLocation(context, true),
            imei = SecureStorage.retrieve(Helper.IMEI, "")

        )

        // A product whose name contains " Virtual Top-up" is recorded under the selected plan's
        // description, or that same text when no plan is chosen. Any other product is recorded
        // under its proxyCode. Example: a product named "X Virtual Top-up" with no plan set is
        // recorded as " Virtual Top-up".
        val service = if (product.value?.name!!.contains(" Virtual Top-up")) selectedPlan.value?.description ?: " Virtual Top-up" else product.value!!.proxyCode
        val transactionCoreDetails = TransactionCoreDetails(amount.toString(), "", "", phoneNumber, service, paymentMethod = PaymentMethod.NQR.paymentMethod)

        // This assigns the field, not the local val service declared above, which shadows it
        // inside this method.
        this.service = product.value!!.requestCode

        // The request is typed as Any so the same Pair type can carry either an airtime request or
        // a data request.
        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(requestDetails, transactionCoreDetails)
    }

    /**
     * Charges the card first through processTransaction, and only an APPROVED result sends the
     * top-up, with the processor's user PIN as authPin and CARD as the payment option. A null
     * emission is ignored, and any other status posts the response message as an error.
     */
    override fun purchaseVtWithCard(amount: Int, phoneNumber: String, card: Card?, processor: DebitCardProcessor) {
        processor.processTransaction(amount, card)
            .subscribe{  response ->
                response?.run {
                    if (response.result != TamsResponse.Status.APPROVED) {
                        setError(RuntimeException(response.message))
                    } else
                        purchaseVtu(amount, phoneNumber, processor.getUserPin(), PaymentMethod.CARD.paymentMethod)
                }
            }
    }


    /**
     * Same flow as purchaseVtu, except the record always uses the product's proxyCode as its
     * description.
     */
    override fun purchasePin(amount: Int, phoneNumber: String, authPin: String, paymentOption: String) {
        viewmodelScope.launch {
            showProgress(true)
            try {
                val requestDetails = AirtimeModel.AirtimeRequestDetails(
                    amount.toString(),
                    Channel.MOBILE.name,
                    phoneNumber,
                    product.value!!.requestCode,
                    authPin,
                    paymentOption,
                    clientReference = clientReference,
                    locationData = PfmStateGenerator.getLocation(context),
                    imei = SecureStorage.retrieve(Helper.IMEI, "")
                )


                val signature = Util.encode(Gson().toJson(requestDetails))

                val token = MyApplication.getToken()

                val transactionCoreDetails = TransactionCoreDetails(amount.toString(), "", "", phoneNumber, product.value!!.proxyCode, paymentMethod = paymentOption)

                val response = airtimeRepository.payForAirtime(requestDetails, token, signature, transactionCoreDetails)

                showProgress(false)
                response.apportionPaymentResponse(paymentResponse, error)
            } catch (throwable: Throwable) {
                showProgress(false)
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /**
     * Mirrors purchaseVtWithCard but continues into purchasePin after approval.
     */
    override fun purchasePinWithCard(amount: Int, phoneNumber: String, card: Card?, processor: DebitCardProcessor) {
        processor.processTransaction(amount, card)
            .subscribe{  response ->
                response?.run {
                    if (response.result != TamsResponse.Status.APPROVED) {
                        setError(RuntimeException(response.message))
                    } else
                        purchasePin(amount, phoneNumber, processor.getUserPin(), PaymentMethod.CARD.paymentMethod)
                }
            }
    }

    override fun purchasePinToSms(phoneNumber: String, authPin: String) {
    }

    override fun purchasePinToSmsWithCard(phoneNumber: String, card: Card?, processor: DebitCardProcessor) {
    }

    /**
     * Unlike the airtime flows, this turns progress on before launching. It needs both a selected
     * plan and a prior lookup, and without them the !! reads throw inside try and are posted as an
     * error.
     */
    override fun purchaseData(phoneNumber: String, authPin: String, paymentOption: String) {
        showProgress(true)
        viewmodelScope.launch {
            try {
                val requestDetails = DataModel.DataSubscriptionDetails(
                    phoneNumber,
                    selectedPlan.value!!.code,
                    paymentOption,
                    product.value!!.requestCode,
                    clientReference,
                    authPin,
                    productCode = lookUpResponse.value!!.data.productCode,
                    locationData = PfmStateGenerator.getLocation(context),
                    imei = SecureStorage.retrieve(Helper.IMEI, "")
                )

                val signature = Util.encode(Gson().toJson(requestDetails))

                // The recorded amount comes from the plan, not from the caller, and it is 0 when
                // the plan has no amount.
                val amount = selectedPlan.value?.amount?.amountToSafeInt() ?: 0
                val token = MyApplication.getToken()

                val transactionCoreDetails = setTransactionCoreDetails(amount.toString(), selectedPlan.value?.description ?: "", phoneNumber, paymentOption)

                val response = dataRepository.payForData(requestDetails, token, signature, transactionCoreDetails)

                val beneficiary = Beneficiary(data = phoneNumber, displayInfo = phoneNumber, assignedProduct = product.value?.name ?: "")

                showProgress(false)
                response.apportionPaymentResponse(paymentResponse, error)

            } catch (throwable: Throwable) {
                showProgress(false)
                throwable.printStackTrace()
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /**
     * Builds the same request and record as purchaseData without sending them. Unlike
     * generateAirtimeData, it keeps paymentOption as the record's payment method and leaves the
     * service field untouched.
     */
    fun generateDataBundleData(phoneNumber: String, authPin: String, paymentOption: String) : android.support.v4.util.Pair<Any, TransactionCoreDetails> {
        val requestDetails = DataModel.DataSubscriptionDetails(
            phoneNumber,
            selectedPlan.value!!.code,
            paymentOption,
            product.value!!.requestCode,
            clientReference,
            authPin,
            productCode = lookUpResponse.value!!.data.productCode,
            locationData = PfmStateGenerator.getLocation(context, true),
            imei = SecureStorage.retrieve(Helper.IMEI, "")
        )

        val amount = selectedPlan.value?.amount?.amountToSafeInt() ?: 0
        val transactionCoreDetails = setTransactionCoreDetails(amount.toString(), selectedPlan.value?.description ?: "", phoneNumber, paymentOption)

        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(requestDetails, transactionCoreDetails)
    }

    private fun storeDataResponse(result: DataModel.DataSubscriptionResponse) {
        if (result.responseCode.trim() == "00"){

            SecureStorage.store("currentApproval", "Approved")
            SecureStorage.store("currentReason", result.data?.message)
        }
        else{
            SecureStorage.store("currentApproval", "Declined")
            SecureStorage.store("currentReason", result.message)
        }

        SecureStorage.store("currentRef", result.data?.reference)
    }

    override fun purchaseDataWithCard(phoneNumber: String, card: Card?, processor: DebitCardProcessor) {
        // The charge amount comes from the selected plan, or 0 when none is selected. After
        // approval, purchaseData reads the plan again for the request.
        val amount = selectedPlan.value?.amount?.toInt() ?: 0
        processor.processTransaction(amount, card)
            .subscribe{  response ->
                response?.run {
                    if (response.result != TamsResponse.Status.APPROVED) {
                        setError(RuntimeException(response.message))
                    } else
                        purchaseData(phoneNumber, processor.getUserPin(), PaymentMethod.CARD.paymentMethod)
                }
            }
    }

    /**
     * This assigns value directly, so callers must be on the main thread. Coroutine callers in
     * this class meet that through Dispatchers.Main.
     */
    override fun setError(throwable: Throwable) {
        throwable.printStackTrace()
        error.value = throwable
    }

    /**
     * Each call replaces the previous pair, and observers of onProgressUpdate see only the latest
     * one.
     */
    override fun showProgress(show: Boolean, message: String) {
        progressDialog.value = Pair(show, message)
    }

    override fun onSetProduct(): LiveData<Service.Product> {
        return productLiveData
    }

    /**
     * This returns the same object the purchase methods pass to apportionPaymentResponse, so
     * observers see repository outcomes and local exceptions in one stream.
     */
    override fun onError(): LiveData<Throwable> {
        return error
    }

    override fun onProgressUpdate(): LiveData<Pair<Boolean, String>> {
        return progressDialog
    }

    override fun onCleared() {
        // Cancelling the scope cancels every launch still running. A request in flight stops at
        // its next suspension point and posts nothing further.
        viewmodelScope.cancel()
    }
}

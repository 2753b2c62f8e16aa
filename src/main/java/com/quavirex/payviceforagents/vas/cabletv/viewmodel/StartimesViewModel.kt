/*
 * Drives the Startimes cable TV flow: it looks up a smart card, turns the returned bouquets into a
 * flat list of selectable price-per-cycle entries, then builds and sends either a subscription or
 * a top-up request, optionally after charging a card. setService must run first, because
 * validateSmartCardCode, topup, subscribe and both request builders all read _product.value with a
 * non-null assertion. The lookup fills lookUpResponse, smartCardName, bundles and custombundles.
 * setBundleSelection then picks one entry from custombundles, and subscribe prices its request
 * from that entry. Network work runs in coroutines on the main dispatcher, and outcomes reach
 * observers through paymentResponse and error.
 */
package com.quavirex.payviceforagents.vas.cabletv.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.repository.cable_tv.DefaultCableTVRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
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
import com.quavirex.payviceforagents.startimes.presenter.StartimesPresenter
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.SingleImageTitleObject
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.cabletv.model.StartimesInteractor
import com.quavirex.payvicegamesdk.TamsResponse
import com.lornetro.richard.payviceconnect.model.StartimesModel
import io.reactivex.functions.Consumer
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit

class StartimesViewModel(val context: Application)
    : ViewModel(), StartimesPresenter {

    /**
     * Written only by the two request builders, which set it to the proxyCode of _product or to
     * the fallback "topup" or "subscription".
     */
    var service_type: String = ""

    /**
     * With a SupervisorJob, one failed launch does not cancel the other coroutines started in this
     * scope.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * Dispatchers.Main lets the coroutines assign LiveData.value directly, which must happen on
     * the main thread.
     */
    val viewModelScope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)

    /**
     * The getter runs again on each access, so each request reads a fresh client reference, which
     * is sent as the card number.
     */
    private val clientReference: String
        get() = StringUtils.getClientRef(context, "")
    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }

    private val cableTvService: CableTVService by lazy {
        retrofitInstance.create(CableTVService::class.java)
    }
    private val cableTvRemoteDataSource: DefaultCableTvRemoteDataSource by lazy {
        DefaultCableTvRemoteDataSource(cableTvService)
    }

    /**
     * This refers to localDataSource, which is declared below it; that works because lazy values
     * are only built on first access, after construction is finished.
     */
    private val cableTvRepository: DefaultCableTVRepository by lazy {
        DefaultCableTVRepository(cableTvRemoteDataSource, localDataSource)
    }
    private val localDataSource: AllTransactionResponseDao by lazy {
        context.getDb().allTransactionDao()
    }

    /**
     * Holds the data part of the last lookup response, whatever its response code was.
     */
    private var lookUpResponse: MutableLiveData<CableTVModel.StartimeLookupData> = MutableLiveData()
    private val smartCardName: MutableLiveData<String> = MutableLiveData()
    private val progressDialog: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    private val paymentResponse: MutableLiveData<AllTransactionResponse> = MutableLiveData()
    private val error: MutableLiveData<Throwable> = MutableLiveData()
    /**
     * Holds the StartimesInteractor product enum, which is set through the setProduct override.
     */
    private val product_: MutableLiveData<StartimesInteractor.StartimesProduct> = MutableLiveData()
    /**
     * Set only through setProduct(Service.Product); validateSmartCardCode reads its proxyCode.
     */
    private val product: MutableLiveData<Service.Product> = MutableLiveData()
    /**
     * Set by setService to the service's first product; every request takes its requestCode from
     * here.
     */
    private val _product: MutableLiveData<Service.Product> = MutableLiveData()
    private val validated: MutableLiveData<Boolean> = MutableLiveData()
    private val bundles: MutableLiveData<List<CableTVModel.StartimeBouquet>> = MutableLiveData()
    /**
     * Flat list with three entries per bouquet (daily, weekly, monthly), filled by genereteData.
     */
    private val custombundles: MutableLiveData<List<SingleImageTitleObject>> = MutableLiveData()
    private val selectedBundle: MutableLiveData<SingleImageTitleObject> = MutableLiveData()
    private val selectedPlan: MutableLiveData<StartimesModel.payResponse> = MutableLiveData()

    /**
     * This overload takes a Service.Product and differs from the StartimesProduct override further
     * down, which writes product_ instead.
     */
    fun setProduct(product: Service.Product){
        this.product.value = product
    }

    fun onSetProduct() : LiveData<Service.Product>{
        return product
    }



    fun getLLookUpResponse(): LiveData<CableTVModel.StartimeLookupData> {
        return lookUpResponse
    }

    fun getIucNameLiveData(): LiveData<String> {
        return smartCardName
    }

    fun getProgressDialogLiveData(): LiveData<Pair<Boolean, String>> {
        return progressDialog
    }

    /**
     * Unlike getPaymentResponseLiveData, this hands out the mutable object, so callers can write
     * to it as well.
     */
    fun getPaymentResponse(): MutableLiveData<AllTransactionResponse> {
        return paymentResponse
    }

    fun getPaymentResponseLiveData(): LiveData<AllTransactionResponse>{
        return paymentResponse
    }


    /**
     * The mutable twin of getErrorWatcher; both return the same error object.
     */
    fun getError(): MutableLiveData<Throwable> {
        return error
    }

    fun getErrorWatcher(): LiveData<Throwable> {
        return error
    }

    fun getProductLiveData(): LiveData<StartimesInteractor.StartimesProduct> {
        return product_
    }

    fun get__product(): LiveData<Service.Product> {
        return _product
    }

    fun isSmartcardValidated(): LiveData<Boolean> {
        return validated
    }

    override fun setService(service: Service) {
        // Throws if service.products is empty.
        _product.value = service.products[0]
        // Only the exact name "Star Times" sets product_; any other name leaves it unchanged.
        when (service.name) {
            "Star Times" -> setProduct(StartimesInteractor.StartimesProduct.STARTIMES)
        }
    }

    override fun setSmartCardIsValidated(isValidated: Boolean) {
        validated.value = isValidated
    }


    fun getCustomBundlesLiveData(): LiveData<List<SingleImageTitleObject>> {
        return custombundles
    }

    override fun setProduct(product: StartimesInteractor.StartimesProduct) {
        product_.value = product
    }


    /**
     * Indexes the flat custombundles list, so entry 3b + c is bouquet b in cycle c (0 daily, 1
     * weekly, 2 monthly); for example which = 4 is the weekly entry of the second bouquet. If no
     * lookup has filled the list, the selection becomes null, and an index past the end throws.
     */
    fun setBundleSelection(which: Int) {
        Log.e("which>>>", which.toString())
        selectedBundle.value = custombundles.value?.get(which)
    }


    fun observeSelectedBundle(): LiveData<SingleImageTitleObject> {

        return selectedBundle
    }

    override fun setError(throwable: Throwable) {
        error.value = throwable
    }


    /**
     * The lookup outcome reaches observers only through LiveData; this method returns nothing to
     * its caller.
     */
    override fun validateSmartCardCode(smartCardCode: String, amount: String) {

        viewModelScope.launch {
            try {

                // Throws if setService was never called; the catch below turns that into an error
                // value.
                val requestCode: String = this@StartimesViewModel._product.value!!.requestCode
                // Falls back to "default" when no Service.Product has been set.
                val proxyCode: String = product.value?.proxyCode ?: "default"
                val requestBody = CableTVModel.StartimeLookupDetails(
                        amount = amount,
                        channel = Channel.MOBILE.name,
                        request_code = requestCode,
                        smartCardCode = smartCardCode,
                        service_type = proxyCode
                )
                // The signature is computed from the JSON form of the same body that is sent, so
                // the body must not change after this line.
                val stringifiedRequest: String = Gson().toJson(requestBody)
                val signature: String = Util.encode(stringifiedRequest)
                val token = MyApplication.getToken()
                val response = cableTvRepository.startimeslookUp(requestBody, token, signature)
                if (response.isSuccessful) {
                    // A 2xx response with no body is treated the same as an error response.
                    response.body()?.let { result ->
                        lookUpResponse.value = result.data

                        // Bundles are listed for a successful lookup
                        if (result.responseCode.trim { it < ' ' } == "00") {
                            // Trimming with a predicate removes leading and trailing characters
                            // below the space character, so "00\n" still compares equal to "00".
                            bundles.value = result.data.bouquets
                            custombundles.value = genereteData(result, result.data.bouquets)
                        }

                        // The name is published even when the response code is not "00".
                        smartCardName.value = result.data.name

                    } ?: this@StartimesViewModel.lookUpErrorResponseHandler(response)
                } else this@StartimesViewModel.lookUpErrorResponseHandler(response)
            } catch (error: Throwable) {
                // This catches network failures and the null-assertion failures above, and hands
                // them on in a user-friendly form.
                val caughtError = RetrofitClient.getUserFriendlyException(error)
                setError(caughtError)

            }
        }
    }

    /**
     * Builds three entries for each bouquet, each with the bouquet name as title, a price label
     * and a cycle key. For example, a bouquet with a monthly price of 2500 gives the label
     * "Monthly ₦2500" with cycle "monthly". The loop bound comes from result, while the items come
     * from data; the only caller passes the same list for both. An empty bouquet list gives an
     * empty result.
     */
    private fun genereteData(result: CableTVModel.StartimesLookupResponse, data: List<CableTVModel.StartimeBouquet>): List<SingleImageTitleObject> {
        val itemList = ArrayList<SingleImageTitleObject>()
        for (i in 0..result.data.bouquets.size - 1) {
            itemList.add(SingleImageTitleObject(data[i].name.toString(), R.drawable.startimes_logo, "Daily ₦" + data[i].cycles.daily, "daily"))
            itemList.add(SingleImageTitleObject(data[i].name.toString(), R.drawable.startimes_logo, "Weekly ₦" + data[i].cycles.weekly, "weekly"))
            itemList.add(SingleImageTitleObject(data[i].name.toString(), R.drawable.startimes_logo, "Monthly ₦" + data[i].cycles.monthly, "monthly"))
        }
        Log.e("itemList", Gson().toJson(itemList))
        return itemList
    }


    /**
     * Parses the error body into a lookup response, using response.message() as the default
     * message. If parsing gives null, the same default is used, so error always receives a
     * Throwable.
     */
    fun lookUpErrorResponseHandler(response: Response<CableTVModel.StartimesLookupResponse>) {
        val errorResponse = RetrofitClient
                .generateErrorResponse(response.errorBody()!!, CableTVModel.StartimesLookupResponse(
                        CableTVModel.StartimeLookupData(),
                        response.message()
                ))
                ?: CableTVModel.StartimesLookupResponse(
                        CableTVModel.StartimeLookupData(),
                        response.message()
                )

        setError(Throwable(errorResponse.message))
    }

    /**
     * Does the same as lookUpErrorResponseHandler, for subscription responses.
     */
    fun paymentErrorResponseHandler(response: Response<CableTVModel.StartimesSubResponse>) {
        val errorResponse = RetrofitClient
                .generateErrorResponse(response.errorBody()!!, CableTVModel.StartimesSubResponse(
                        CableTVModel.StartimesSubData(),
                        response.message()
                ))
                ?: CableTVModel.StartimesSubResponse(
                        CableTVModel.StartimesSubData(),
                        response.message()
                )

        setError(Throwable(errorResponse.message))
    }



    fun getSelectPlanLiveData(): LiveData<StartimesModel.payResponse> {
        return selectedPlan
    }

    /**
     * authPin, password, customerName and bouquet feed into different places: customerName is
     * ignored in favour of the looked-up smartCardName, and bouquet becomes the category in the
     * core details.
     */
    fun topup(
            authPin: String, password: String, customerName: String, phone: String,
            productCode: String, bouquet: String, paymentMethod: String, smartCardCode: String, amount: Int) {

        viewModelScope.launch {
            // The core details record the paymentMethod argument, while the request itself is sent
            // with the CASH method set below.
            val coreDetails = TransactionCoreDetails(
                    amount = "$amount",
                    customerName = smartCardName.value ?: "",
                    identity = smartCardCode,
                    phone = phone,
                    category = bouquet,
                    paymentMethod = paymentMethod
            )
            val channel = Channel.MOBILE.name
            val requestCode: String = this@StartimesViewModel._product.value!!.requestCode

            val cardNumber = clientReference
            // This local shadows the paymentMethod parameter inside the coroutine.
            val paymentMethod = PaymentMethod.CASH.paymentMethod
            val longLat = PfmStateGenerator.getLocation(context)
            val imei = SecureStorage.retrieve(Helper.IMEI, "")

            val requestBody = CableTVModel.StartimesTopUpRequestBody(
                    cardNumber,
                    paymentMethod,
                    phone,
                    authPin,
                    productCode,
                    requestCode,
                    imei,
                    longLat,
                    channel = channel,
                    amount = "$amount"
            )

            val stringifiedRequest: String = Gson().toJson(requestBody)
            val signature: String = Util.encode(stringifiedRequest)
            val token = MyApplication.getToken()

            // The core details travel with the request so the repository can keep them next to the
            // transaction.
            val call = cableTvRepository.startimesTopup(requestBody, token, signature, coreDetails)

            // Passes the call result on together with both LiveData targets, so the outcome
            // reaches paymentResponse or error.
            call.apportionPaymentResponse(paymentResponse, error)

        }
    }

    // Builds the top-up request and its core details without sending them
    fun getStartimesTopupDetails(  amount: String, smartCardCode: String,
                                   bouquet: String, phone: String, authPin: String,
                                   productCode: String,
                                   paymentMethod: String): android.support.v4.util.Pair<Any, TransactionCoreDetails> {

        // The request body is returned typed as Any, so callers must cast it back to
        // StartimesTopUpRequestBody.
        val coreDetails = TransactionCoreDetails(
                amount = "$amount",
                customerName = smartCardName.value ?: "",
                identity = smartCardCode,
                phone = phone,
                category = bouquet,
                paymentMethod = paymentMethod
        )
        // This is the only step with a side effect here; it overwrites service_type on every call.
        service_type = _product?.value?.proxyCode ?: "topup"

        val channel = Channel.MOBILE.name
        val reqCode: String = this@StartimesViewModel._product.value!!.requestCode

        val cardNumber = clientReference
        val longLat = PfmStateGenerator.getLocation(context)
        val imei = SecureStorage.retrieve(Helper.IMEI, "")




        // Unlike topup, the request carries the paymentMethod argument rather than CASH.
        val requestBody = CableTVModel.StartimesTopUpRequestBody(
                cardNumber,
                paymentMethod,
                phone,
                authPin,
                productCode,
                reqCode,
                imei,
                longLat,
                channel = channel,
                amount = amount
        )


        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(requestBody, coreDetails)


    }

    /**
     * The amount, bouquet and customerName arguments are shadowed or ignored; the price and
     * category come from selectedBundle. This means setBundleSelection must have picked an entry,
     * or the assertions below throw inside the coroutine.
     */
    override fun subscribe(authPin: String, password: String, customerName: String, phone: String,
                           productCode: String, bouquet: String,
                           paymentMethod: String,
                           smartCardCode: String, amount: Int) {

        viewModelScope.launch {

            val string = selectedBundle.value?.title!!
            val cycle = selectedBundle.value?.cycle
            val amount = selectedBundle.value!!.amount
            // Takes the text after the naira sign in the label, so "Monthly ₦2500" splits into
            // "Monthly " and "2500", which gives a price of "2500".
            val price = amount.split("₦").get(1)

            // The category recorded here is the bundle title, which is the bouquet name, and not
            // the bouquet argument.
            val coreDetails = TransactionCoreDetails(
                    amount = "$price",
                    customerName = smartCardName.value ?: "",
                    identity = smartCardCode,
                    phone = phone,
                    category = string,
                    paymentMethod = paymentMethod
            )

            val channel = Channel.MOBILE.name
            val reqCode: String = this@StartimesViewModel._product.value!!.requestCode

            val cardNumber = clientReference
            val paymentMethod = PaymentMethod.CASH.paymentMethod
            val longLat = PfmStateGenerator.getLocation(context)
            val imei = SecureStorage.retrieve(Helper.IMEI, "")




            // The cycle key ("daily", "weekly" or "monthly") chooses the billing period; the
            // request carries no separate amount field.
            val requestBody = CableTVModel.StartimesRequestBody(
                    string,
                    cardNumber,
                    cycle!!,
                    paymentMethod,
                    phone,
                    authPin,
                    productCode,
                    reqCode,
                    imei,
                    longLat,
                    channel = channel
            )


            val stringifiedRequest: String = Gson().toJson(requestBody)
            val signature: String = Util.encode(stringifiedRequest)
            val token = MyApplication.getToken()

            val call = cableTvRepository.startimesPurchase(requestBody, token, signature, coreDetails)

            call.apportionPaymentResponse(paymentResponse, error)

        }
    }

    // Builds the subscription request for the selected bundle without sending it
    fun getStartimesSubscriptionDetails(
                                        smartCardCode: String, bouquet: String, phone: String,
                                        authPin: String,
                                        productCode: String,
                                        paymentMethod: String): android.support.v4.util.Pair<Any, TransactionCoreDetails> {

        // This has the same selectedBundle precondition and price parsing as subscribe, but it
        // throws straight to the caller, because no coroutine is involved.
        val string = selectedBundle.value?.title!!
        val cycle = selectedBundle.value?.cycle
        val amount = selectedBundle.value!!.amount
        val amt = amount.split("₦").get(1)

        val coreDetails = TransactionCoreDetails(
                amount = "$amt",
                customerName = smartCardName.value ?: "",
                identity = smartCardCode,
                phone = phone,
                category = string,
                paymentMethod = paymentMethod
        )
        service_type = _product?.value?.proxyCode ?: "subscription"

        val channel = Channel.MOBILE.name
        val reqCode: String = this@StartimesViewModel._product.value!!.requestCode

        val cardNumber = clientReference
        val longLat = PfmStateGenerator.getLocation(context)
        val imei = SecureStorage.retrieve(Helper.IMEI, "")




        // Sends the paymentMethod argument, unlike subscribe, which always uses CASH.
        val requestBody = CableTVModel.StartimesRequestBody(
                string,
                cardNumber,
                cycle!!,
                paymentMethod,
                phone,
                authPin,
                productCode,
                reqCode,
                imei,
                longLat,
                channel = channel
        )


        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(requestBody, coreDetails)

    }

    /**
     * Charges the card first and calls subscribe only once the terminal response is APPROVED; a
     * null response does nothing.
     */
    override fun subscribeWithCard(card: Card?, processor: DebitCardProcessor, authPin: String, password: String, customerName: String, phone: String, productCode: String, bouquet: String, paymentMethod: String, smartCardCode: String, amount: Int) {
        // The error consumer uses postValue because the Rx callback may not run on the main
        // thread.
        processor.processTransaction(amount, card).subscribe(Consumer { tamsResponse ->
            tamsResponse?.let {
                // Any status other than APPROVED is reported with the terminal's message, and no
                // purchase is sent.
                if (it.result != TamsResponse.Status.APPROVED) {
                    setError(RuntimeException(it.message))
                    return@Consumer
                }
                subscribe(
                        authPin,
                        password,
                        customerName,
                        phone,
                        productCode,
                        bouquet,
                        paymentMethod,
                        smartCardCode,
                        amount
                )
            }
        }, Consumer<Throwable> { throwable ->
            error.postValue(throwable)
        })
    }

    /** As subscribeWithCard, for a top-up of the amount charged to the card. */
    fun topupWithCard(card: Card?, processor: DebitCardProcessor, authPin: String, password: String, customerName: String, phone: String, productCode: String, bouquet: String, paymentMethod: String, smartCardCode: String, amount: Int) {
        // Follows the same flow as subscribeWithCard, with topup called in place of subscribe.
        processor.processTransaction(amount, card).subscribe(Consumer { tamsResponse ->
            tamsResponse?.let {
                // A declined or failed charge stops the flow here, and the top-up request is never
                // built.
                if (it.result != TamsResponse.Status.APPROVED) {
                    setError(RuntimeException(it.message))
                    return@Consumer
                }
                topup(authPin, password, customerName, phone, productCode, bouquet, paymentMethod, smartCardCode, amount)
            }
        }, Consumer<Throwable> { throwable ->
            error.postValue(throwable)
        })
    }

    /**
     * Posts the visibility flag together with its message; postValue makes this usable from any
     * thread.
     */
    private fun showProgressDialog(show: Boolean, message: String = "") {

        progressDialog.postValue(Pair(show, message))
    }
}

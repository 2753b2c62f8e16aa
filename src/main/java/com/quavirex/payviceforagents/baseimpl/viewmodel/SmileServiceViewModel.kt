/*
 * Backs a Smile internet service screen: it checks an account, loads bundles and lets one be
 * picked, then sends a top-up or a bundle subscription, publishing each result through LiveData
 * the UI observes. Network calls run as coroutines in a main-dispatcher scope and go through a
 * lazily built repository that pairs the Retrofit remote source with the local transaction DAO.
 * State carries from one call to the next: setProduct must come first, validate supplies
 * productCode and the account name, and setBundleSelection supplies the bundle that subscribe
 * needs. The card variants charge the card first and call topUp or subscribe only after approval,
 * and failures from every path end in the shared error LiveData.
 */
package com.quavirex.payviceforagents.baseimpl.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.base.presenter.SmileServicePresenter
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.repository.internet.DefaultInternetRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.remote.internet.DefaultInternetRemoteDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.InternetService
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payvicegamesdk.TamsResponse
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit

class SmileServiceViewModel(val context: Application) : ViewModel(), SmileServicePresenter {

    /**
     * Read from secure storage on first access only, with an empty string as the default.
     */
    private val mWalletId by lazy { SecureStorage.retrieve(Helper.TERMINAL_ID, "") }
    /**
     * Single error channel: getErrorWatcher and onError both return it, and topUp and subscribe
     * also hand it to apportionPaymentResponse.
     */
    val error: MutableLiveData<Throwable> = MutableLiveData()
    fun getErrorWatcher(): LiveData<Throwable> {
        return error
    }

    /**
     * A SupervisorJob keeps a failed request from cancelling the other requests running in the
     * same scope.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * The Main dispatcher lets the coroutines below assign LiveData.value directly, because
     * setValue must run on the main thread.
     */
    val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Computed on each read, so every request from this view model carries its own client
     * reference.
     */
    private val clientReference get() = StringUtils.getClientRef(context, "")
    /**
     * Built once, on the first request that needs it; the service, remote source and repository
     * below are chained lazily on top of it.
     */
    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }
    private val smileService by lazy { retrofitInstance.create(InternetService::class.java) }
    private val internetRemoteDataSource: DefaultInternetRemoteDataSource by lazy {
        DefaultInternetRemoteDataSource(
            smileService
        )
    }

    private val localDataSource: AllTransactionResponseDao by lazy {
        // Local transaction DAO from the app database, given to the repository alongside the
        // remote source.
        context.getDb().allTransactionDao()
    }
    private val defaultInternetRepository: DefaultInternetRepository by lazy {
        DefaultInternetRepository(internetRemoteDataSource, localDataSource)
    }

    /**
     * Filled by a successful validate and later copied into the transaction details as the
     * customer name, or an empty string if validate never succeeded.
     */
    private val accountName: MutableLiveData<String> = MutableLiveData()
    /**
     * Stays null until a bundle fetch succeeds; getBundles uses that null to decide whether to
     * fetch.
     */
    private val bundles: MutableLiveData<List<SmileModel.Bundle>> = MutableLiveData()
    /**
     * Set by setBundleSelection; subscribe, getSmile and subscribeWithCard read it with !!.
     */
    private val selectedBundle: MutableLiveData<SmileModel.Bundle> = MutableLiveData()
    /**
     * Set by setProduct; each request reads its requestCode and proxyCode from here.
     */
    private val product: MutableLiveData<Service.Product> = MutableLiveData()
    /**
     * Filled from the validate response; topUp, subscribe and both request builders need it
     * non-null.
     */
    private val productCode: MutableLiveData<String> = MutableLiveData()
    fun getProductCodeLiveData(): LiveData<String> {
        return productCode
    }

    /**
     * Pairs a show flag with a message and is updated with postValue, so it can be set from any
     * thread, though updates posted in quick succession may be merged and only the last one
     * delivered.
     */
    private val progressDialog: MutableLiveData<Pair<Boolean, String>> = MutableLiveData()
    val paymentResponse = MutableLiveData<AllTransactionResponse>()

    /**
     * Looks up the account and, on response code "00", stores the returned product code and
     * customer name; every other outcome becomes an error.
     */
    override fun validate(accountId: String) {
        showProgress(true, "Validating account: $accountId")
        viewModelScope.launch {
            try {

                // A missing product throws here, inside the try, so it is reported through
                // setError rather than crashing; a null proxyCode falls back to "account".
                val request =
                    SmileModel.SmileValidateCustomerRequest(
                        accountId,
                        product.value!!.requestCode,
                        product.value?.proxyCode ?: "account",
                        Channel.MOBILE.name
                    )
                // The signature is computed over the JSON of this same request object, so any
                // field added to the request after this point would not be covered.
                val signature = Util.encode(Gson().toJson(request))
                val token = MyApplication.getToken()

                val response = defaultInternetRepository.smileIUCLookup(
                    request,
                    token,
                    signature
                )

                if (response.isSuccessful) {
                    showProgress(false)
                    // The when branches evaluate to Unit, so the elvis handler runs only when the
                    // body itself is null.
                    response.body()?.run {
                        // The code is trimmed so that a padded value such as " 00 " still counts
                        // as success.
                        when (responseCode.trim()) {
                            "00" -> {
                                productCode.value = data.productCode
                                accountName.value = data.customerName
                            }
                            else -> {
                                setError(Throwable(message))
                            }
                        }
                    } ?: lookUpErrorResponseHandler(response)

                } else {
                    showProgress(false)
                    lookUpErrorResponseHandler(response)
                }

            } catch (t: Throwable) {
                showProgress(false)
                // Turns network and parsing exceptions into a user-facing throwable before
                // publishing it.
                val ex = RetrofitClient.getUserFriendlyException(t)
                setError(ex)
            }
        }
    }


    /**
     * Parses the error body into the validate response shape, using the HTTP status message as the
     * default message; if parsing gives null, that status message alone is reported.
     */
    fun lookUpErrorResponseHandler(response: Response<SmileModel.SmileValidateCustomerResponse>) {
        val errorBody = response.errorBody()!!
        val errorResponse = RetrofitClient.generateErrorResponse(
            errorBody,
            SmileModel.SmileValidateCustomerResponse(
                message = response.message(),
                data = SmileModel.SmileValidateCustomerData()
            )
        ) ?: SmileModel.SmileValidateCustomerResponse(
            message = response.message(),
            data = SmileModel.SmileValidateCustomerData()
        )

        setError(Throwable(errorResponse.message))
    }

    /**
     * Emits the customer name once validate succeeds.
     */
    override fun onValidateAccount(): LiveData<String> {
        return accountName
    }

    /**
     * Returns the same LiveData at once and fills it later; if it already holds bundles no request
     * is sent, while a call made before the first fetch completes, or after one fails, sends
     * another.
     */
    override fun getBundles(accountId: String): LiveData<List<SmileModel.Bundle>> {
        if (bundles.value == null) {

            viewModelScope.launch {
                try {
                val request =
                    SmileModel.SmileGetBundlesRequest(
                        product.value!!.requestCode,
                        Channel.MOBILE.name, accountId, product.value!!.proxyCode
                    )
                val signature = Util.encode(Gson().toJson(request))
                val token = MyApplication.getToken()

                    val response = defaultInternetRepository.fetchSmileBundle(
                        request,
                        token,
                        signature
                    )

                    // Unlike validate, this path never shows a progress dialog beforehand.
                    if (response.isSuccessful) {
                        response.body()?.run {
                            when (responseCode.trim()) {
                                "00" -> {
                                    bundles.value = data.bundles
                                }
                                else -> {
                                    setError(Throwable(message))
                                }
                            }
                        } ?: bundleErrorResponseHandler(response)

                    } else {
                        bundleErrorResponseHandler(response)
                    }

                } catch (t: Throwable) {
                    val ex = RetrofitClient.getUserFriendlyException(t)
                    setError(ex)
                }
            }
        }

        return bundles
    }

    /**
     * Same parsing as lookUpErrorResponseHandler for the bundle response, and it also hides the
     * progress dialog.
     */
    fun bundleErrorResponseHandler(response: Response<SmileModel.SmileGetBundleResponse>) {
        val errorBody = response.errorBody()!!
        val errorResponse = RetrofitClient.generateErrorResponse(
            errorBody,
            SmileModel.SmileGetBundleResponse(
                message = response.message(),
                data = SmileModel.SmileGetBundleResponseData()
            )
        ) ?: SmileModel.SmileGetBundleResponse(
            message = response.message(),
            data = SmileModel.SmileGetBundleResponseData()
        )
        showProgress(false)
        setError(Throwable(errorResponse.message))
    }

    /**
     * Index into the loaded list: with three bundles, which = 2 picks the third and which = 3
     * throws; with no bundles loaded the selection becomes null.
     */
    override fun setBundleSelection(which: Int) {
        selectedBundle.value = bundles.value?.get(which)
    }

    override fun observeSelectedBundle(): LiveData<SmileModel.Bundle> {
        return selectedBundle
    }

    /**
     * Pays a top-up of the given amount on the account, recording the outcome in paymentResponse
     * or error.
     */
    override fun topUp(
        accountId: String, encryptedPin: String, amount: Int,
        phone: String, paymentMethod: PaymentMethod
    ) {
        showProgress(true, "Topping up $accountId...")

        viewModelScope.launch {
            try {
            // The Int amount is sent as text, so 1500 goes out as "1500"; the IMEI and location
            // are read at the moment of the call.
            val request =
                SmileModel.SmileTopUpRequestDetails(
                    pin = encryptedPin,
                    phone = phone,
                    amount = amount.toString(),
                    service = product.value!!.requestCode,
                    productCode = productCode.value!!,
                    paymentMethod = paymentMethod.paymentMethod,
                    locationData = PfmStateGenerator.getLocation(context),
                    type = "topup",
                    imei = SecureStorage.retrieve(Helper.IMEI, ""),
                    clientReference = clientReference
                )
            val signature = Util.encode(Gson().toJson(request))
            val token = MyApplication.getToken()

                // A top-up records the selected bundle's name when one is picked, or an empty
                // string.
                val packageName = selectedBundle.value?.name ?: ""

                val transactionCoreDetails = TransactionCoreDetails(
                    amount.toString(),
                    accountName.value ?: "",
                    accountId,
                    phone,
                    packageName,
                    paymentMethod = paymentMethod.paymentMethod
                )

                // The transaction details go with the request so the repository receives the
                // sale's customer, account, phone, package and amount.
                val response = defaultInternetRepository.smileTopUp(
                    request,
                    token,
                    signature,
                    transactionCoreDetails
                )

                // Progress is hidden before the result is published, so the dialog is gone when
                // observers react.
                showProgress(false)

                // Passes both the payment and error LiveData, leaving the choice of which one
                // receives the outcome to that helper.
                apportionPaymentResponse(response, paymentResponse, error)

            } catch (t: Throwable) {
                showProgress(false)
                val ex = RetrofitClient.getUserFriendlyException(t)
                setError(ex)
            }
        }
    }

    override fun topUpWithCard(
        accountId: String,
        amount: Int,
        card: Card?,
        cardProcessor: DebitCardProcessor,
        phone: String,
        paymentMethod: PaymentMethod
    ) {


        // Charges the card for the same amount the top-up will carry; a null emission is ignored.
        cardProcessor.processTransaction(amount, card)
                .subscribe { value ->
                    value?.let {
                        // Only an approved card result goes on to the top-up, using the PIN the
                        // processor captured; any other status becomes a RuntimeException carrying
                        // the processor's message.
                        if (it.result == TamsResponse.Status.APPROVED) {
                            topUp(
                                accountId = accountId,
                                encryptedPin = cardProcessor.getUserPin(),
                                amount = amount,
                                phone = phone,
                                paymentMethod = paymentMethod
                            )

                        } else {
                            setError(RuntimeException(value.message))
                        }
                    }
                }
    }

    /**
     * Buys the selected bundle on the account; the bundle is identified to the server by its code.
     */
    override fun subscribe(
        accountId: String, encryptedPin: String, paymentMethod: PaymentMethod,
        phone: String
    ) {
        // With no bundle selected the message reads "Subscribing to null", and the !! below then
        // throws inside the try.
        showProgress(true, "Subscribing to ${selectedBundle.value?.name}")

        viewModelScope.launch {
            try {
            val request =
                SmileModel.SmileSubscribe(
                    pin = encryptedPin,
                    phone = phone,
                    code = selectedBundle.value!!.code.toString(),
                    service = product.value!!.requestCode,
                    type = "subscription",
                    productCode = productCode.value!!,
                    paymentMethod = paymentMethod.paymentMethod,
                    locationData = PfmStateGenerator.getLocation(context),
                    imei = SecureStorage.retrieve(Helper.IMEI, ""),
                    clientReference = clientReference
                )

            val signature = Util.encode(Gson().toJson(request))
            val token = MyApplication.getToken()

                // The request sends no amount; the recorded amount is the bundle price, so a price
                // of 5000 is recorded as "5000", and a null price is recorded as "0".
                val amount = selectedBundle.value?.price ?: 0

                val transactionCoreDetails = TransactionCoreDetails(
                    amount.toString(),
                    accountName.value ?: "",
                    accountId,
                    phone,
                    selectedBundle.value?.name ?: "",
                    paymentMethod = paymentMethod.paymentMethod
                )

                val response = defaultInternetRepository.smileSubscription(
                    request,
                    token,
                    signature,
                    transactionCoreDetails
                )

                showProgress(false)

                apportionPaymentResponse(response, paymentResponse, error)

            } catch (t: Throwable) {
                showProgress(false)
                val ex = RetrofitClient.getUserFriendlyException(t)
                setError(ex)
            }
        }
    }

    // Builds the subscription request and its transaction details without sending anything
    fun getSmile(
        type: String, encryptedPin: String, phone: String,
        paymentMethod: String, accountId: String
    ): android.support.v4.util.Pair<Any, TransactionCoreDetails> {
        // Same fields as subscribe, except that type and payment method are passed in by the
        // caller as plain strings.
        val request =
            SmileModel.SmileSubscribe(
                pin = encryptedPin,
                phone = phone,
                code = selectedBundle.value!!.code.toString(),
                service = product.value!!.requestCode,
                type = type,
                productCode = productCode.value!!,
                paymentMethod = paymentMethod,
                locationData = PfmStateGenerator.getLocation(context),
                imei = SecureStorage.retrieve(Helper.IMEI, ""),
                clientReference = clientReference
            )

        // Recorded amount follows the same rule as in subscribe: the bundle price, or "0" when the
        // price is null.
        val transactionCoreDetails = TransactionCoreDetails(
            (selectedBundle.value?.price ?: 0).toString(),
            accountName.value ?: "",
            accountId,
            phone,
            selectedBundle.value?.name ?: "",
            paymentMethod = paymentMethod
        )

        // The request is typed as Any, matching getSmileTopup, so a caller can handle both
        // builders' results the same way.
        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(request, transactionCoreDetails)
    }


    // Builds the top-up request and its transaction details without sending anything
    fun getSmileTopup(
        type: String, encryptedPin: String, phone: String,
        paymentMethod: String, accountId: String, amount: String
    ): android.support.v4.util.Pair<Any, TransactionCoreDetails> {
        // The amount string is copied unchanged into both the request and the transaction details.
        val request =
            SmileModel.SmileTopUpRequestDetails(
                pin = encryptedPin,
                phone = phone,
                service = product.value!!.requestCode,
                productCode = productCode.value!!,
                paymentMethod = paymentMethod,
                locationData = PfmStateGenerator.getLocation(context),
                type = type,
                imei = SecureStorage.retrieve(Helper.IMEI, ""),
                amount = amount,
                clientReference = clientReference
            )


        // As in topUp, the package name comes from the selected bundle, if any.
        val transactionCoreDetails = TransactionCoreDetails(
            amount,
            accountName.value ?: "",
            accountId,
            phone,
            selectedBundle.value?.name ?: "",
            paymentMethod = paymentMethod
        )

        return android.support.v4.util.Pair<Any, TransactionCoreDetails>(request, transactionCoreDetails)
    }

    /**
     * Charges the selected bundle's price to the card and, once approved, runs subscribe with the
     * PIN the processor captured.
     */
    override fun subscribeWithCard(
        accountId: String,
        card: Card?,
        cardProcessor: DebitCardProcessor,
        phone: String,
        paymentMethod: PaymentMethod
    ) {

        // This !! runs on the caller's thread outside any try, so calling without a selected
        // bundle throws straight to the caller.
        val bundle = selectedBundle.value!!
        // The card is charged the bundle price that subscribe records.
        val amount = bundle.price

        cardProcessor.processTransaction(amount, card)
                .subscribe { value ->
                    value?.let {
                        // Any status other than APPROVED reports the processor's message and
                        // leaves the subscription unsent.
                        if (it.result == TamsResponse.Status.APPROVED) {
                            subscribe(accountId, cardProcessor.getUserPin(), paymentMethod, phone)

                        } else {
                            setError(RuntimeException(value.message))
                        }
                    }
                }
    }

    /**
     * Receives the transaction record produced by topUp or subscribe.
     */
    override fun observePaymentResponse(): LiveData<AllTransactionResponse> {
        return paymentResponse
    }

    /**
     * Uses setValue, so it must be called on the main thread; the requests read this value when
     * they start.
     */
    override fun setProduct(product: Service.Product) {
        this.product.value = product
    }

    override fun onSetProduct(): LiveData<Service.Product> {
        return product
    }

    /**
     * Also a setValue call, so callers need to be on the main thread.
     */
    override fun setError(throwable: Throwable) {
        error.value = throwable
    }

    override fun onError(): LiveData<Throwable> {
        return error
    }

    /**
     * postValue lets this be called from a coroutine or any other thread.
     */
    override fun showProgress(show: Boolean, message: String) {
        progressDialog.postValue(Pair(show, message))
    }



    override fun onProgressUpdate(): LiveData<Pair<Boolean, String>> {
        return progressDialog
    }

    /**
     * Cancelling the scope stops every request still in flight, so results that arrive after the
     * screen is gone are not published.
     */
    override fun onCleared() {
        viewModelScope.cancel()
    }
}

/*
 * Drives the NQR screens. setValues turns JSON strings from the caller into the transaction
 * details, the payment payload and any saved status, then signals whether a dynamic, static or
 * regenerated QR flow should be shown. The generate, validate, pay and status-check calls each
 * launch a coroutine on the main dispatcher and sign their request by encoding its Gson JSON. They
 * then call the lazily built repository and publish results through LiveData, with failures routed
 * to errorWatcher. Shared fields such as clientRef, productCode, service and
 * transactionCoreDetails carry state between calls. So setValues, or a successful dynamic code,
 * must come before checkNQRTransactionStatus, and validateCode must succeed before makePayment
 * uses its product code.
 */
package com.quavirex.payviceforagents.nqr.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.repository.nqr.DefaultNQRRepository
import com.quavirex.payviceforagents.data.repository.transactions.NQRTransactionRepo
import com.quavirex.payviceforagents.data.source.local.dto.SpecialData
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import com.quavirex.payviceforagents.data.source.remote.nqr.DefaultNQRDataSource
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.NQRServices
import com.quavirex.payviceforagents.nqr.model.NQRModel
import com.quavirex.payviceforagents.util.CrutialData
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payviceforagents.viewModelEvents.Event
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.Retrofit
import java.io.IOException
import java.lang.annotation.Annotation

/**
 * The Context is used only to reach the local database DAOs.
 */
class NQRViewModel(context: Context) : ViewModel(), NQRViewModelActions {
    private var type: String? = null
    private var vas_services: String? = null
    /**
     * Payment payload parsed in setValues into the class getSpecificClass picks; it is sent inside
     * dynamic code requests, or "" when absent.
     */
    private var paymentData: Any? = null
    var code: String = ""
    var isApproved = false;
    var nqrStatus: NQRStatus? = null
    /**
     * Set only when setValues receives dbData; getDynamicCodeResponse and
     * checkNQRTransactionStatus read it, and being lateinit it throws if never set, which their
     * callers' catch blocks turn into an error.
     */
    lateinit var transactionCoreDetails: TransactionCoreDetails
    /**
     * SupervisorJob keeps one failed request from cancelling the others launched in this scope;
     * onCleared cancels them all.
     */
    val job = SupervisorJob()
    val viewModelScope = CoroutineScope(job + Dispatchers.Main)
    /**
     * Starts as an empty string, not null, and is replaced only when setValues gets dbData, so
     * generateDynamicQRCode sends the no-amount request only if that replacement yields null.
     */
    private var amount: String? = ""
    var specificVasService: String? = null
    /**
     * Lazy chain: the first repository use builds Retrofit, then the service interface, the remote
     * data source and a repository that also holds the transaction DAO.
     */
    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }

    private val localDataSource by lazy { context.getDb().allTransactionDao() }
    private val nqrService by lazy { retrofitInstance.create(NQRServices::class.java) }
    private val nqrDataSource by lazy { DefaultNQRDataSource(nqrService) }
    private val nqrRepository by lazy { DefaultNQRRepository(nqrDataSource, localDataSource) }

    /**
     * Emitted only for a 00 response code with no data error; every other outcome goes to error
     * instead.
     */
    private val DynamicCodeResponse = MutableLiveData<Event<NQRModel.DynamicCodeResponse>>()
    val lDynamicCode : LiveData<Event<NQRModel.DynamicCodeResponse>>
        get() = DynamicCodeResponse


    private val nqrStatusData = MutableLiveData<NQRStatus>()
    val lNqrStatusData : LiveData<NQRStatus>
        get() = nqrStatusData

    private val progressDialog = MutableLiveData<Pair<Boolean, String>>()
    val progressDialogLiveData: LiveData<Pair<Boolean, String>>
        get() = progressDialog

    /**
     * Tells the screen which QR flow to run; set at the end of setValues.
     */
    private val generateQRCoe = MutableLiveData<NQR>()
    val generateQRCoeLiveData: LiveData<NQR>
        get() = generateQRCoe

    /**
     * Receives the static code response only for a 00 code with no data error.
     */
    private val fixedQRCodeResponse = MutableLiveData<NQRModel.FixedCodeResponse>()
    val fixedQRCodeLiveData: LiveData<NQRModel.FixedCodeResponse>
        get() = fixedQRCodeResponse

    /**
     * Fed by checkNQRTransactionStatus when the repository returns Result.Success.
     */
    private val nqrTransactionStatus = MutableLiveData<Event<AllTransactionResponse>>()
    val nqrTransactionStatusLiveData: LiveData<Event<AllTransactionResponse>>
        get() = nqrTransactionStatus

    /**
     * Single sink for failures from every call; messages come from the server body, a parsed error
     * body, or RetrofitClient's user-friendly conversion of a thrown exception.
     */
    private val error = MutableLiveData<Throwable>()
    val errorWatcher : LiveData<Throwable>
        get() = error

    override fun setError(throwable: Throwable) {
        error.value = throwable
    }

    /**
     * Must run before the generate and status calls, since it fills the shared fields they read.
     * Missing JSON arguments leave amount, transactionCoreDetails, paymentData, clientRef and
     * service as they were, but type, vas_services, specificVasService and nqrStatus are
     * overwritten even with null.
     */
    fun setValues(
        paymentData: String?,
        dbData: String?,
        type: String?,
        vasServices: String?,
        amount: String?,
        specificVasService: String?,
        nqrStatus: String?
    ) {
        // paymentData is parsed into this class, so only the fields it declares survive when the
        // payload is later serialized into the request.
        val requestDetailClass: Class<out Any> = getSpecificClass(specificVasService)
        Log.e("Initilly paymentData", Gson().toJson(paymentData))
        val gson = Gson()
        this.type = type
        if (dbData != null) {
            // Malformed JSON makes Gson throw here; nothing in this method catches it, so it
            // reaches the caller.
            transactionCoreDetails = gson.fromJson(dbData, TransactionCoreDetails::class.java)
            // An explicit amount wins; otherwise the stored transaction's amount is used.
            this.amount = amount ?: transactionCoreDetails.amount
        }
        if (paymentData != null) {
            Log.e("paymentData Here ", paymentData+" k2")
            Log.e("paymentData specificVasService ", specificVasService +" k2")
            this.paymentData = gson.fromJson(paymentData, requestDetailClass)
            // Parsed a second time as CrutialData only to read the client reference and service
            // names shared by all payloads.
            val data = gson.fromJson(paymentData, CrutialData::class.java)
            clientRef = data.clientReference
            // Cable TV, Smile and wallet funding use specificVasService itself as the service
            // name, withdrawal maps to "withdrawal", and any other case falls back to the
            // payload's service, then vasService, then "". E.g. "GOTV" gives "GOTV"; null with
            // data.service null and data.vasService "X" gives "X".
            service = if(specificVasService  == "DSTV" || specificVasService  == "GOTV"|| specificVasService  == "Smile"|| specificVasService  == "Smile topup"|| specificVasService  == com.quavirex.payviceforagents.network.NQRServices.WALLET_FUNDING.name) specificVasService else
                if(specificVasService  == NQR.NQR_WITHDRAWAL.name)
                    "withdrawal"
                else (data.service ?: data.vasService) ?: ""
            Log.e("clientRef Here ", clientRef+" k2")
        }
        // Must be stored before the next line, because getNqrStatusTransStatusData reads this
        // field, not the argument, to pick which status field becomes service.
        this.specificVasService = specificVasService
        // A saved status is applied after the payment data, so its clientReference and service
        // override the ones just taken from paymentData.
        this.nqrStatus = getNqrStatusTransStatusData(nqrStatus, gson)
        Log.e("NqrStatus Here ", nqrStatus+" k2")
        vas_services = vasServices
        Log.e("clientRef jj ", clientRef+" k2")
        // E.g. paymentData present gives DYNAMIC whatever dbData is; both null gives STATIC; only
        // dbData present gives RE_GENERATE.
        generateQRCoe.value= if(paymentData !=null) NQR.DYNAMIC else if(dbData == null) NQR.STATIC else NQR.RE_GENERATE
    }

    /**
     * Anything not matched, including null, parses as an airtime request. The fully qualified
     * NQRServices is a different type from the imported network.service interface; here its
     * constants' names are matched.
     */
    private fun getSpecificClass(specificVasService: String?): Class<out Any> {
        return when {
            specificVasService == com.quavirex.payviceforagents.network.NQRServices.DATA.name -> DataModel.DataSubscriptionDetails::class.java
            specificVasService == "Smile" -> SmileModel.SmileSubscribe::class.java
            specificVasService == "Smile topup" -> SmileModel.SmileTopUpRequestDetails::class.java
            specificVasService == com.quavirex.payviceforagents.network.NQRServices.ELECTRICITY.name -> ElectricityModel.PaymentRequest::class.java
            specificVasService == "DSTV" || specificVasService == "GOTV" -> CableTVModel.MultichoiceTvRequestBody::class.java
            specificVasService == "topup" -> CableTVModel.StartimesTopUpRequestBody::class.java
            specificVasService == "subscription" -> CableTVModel.StartimesRequestBody::class.java
            specificVasService == NQR.NQR_WITHDRAWAL.name -> ViceBankingModel.NQRWithdrawalPaymentData::class.java
            specificVasService == com.quavirex.payviceforagents.network.NQRServices.WALLET_FUNDING.name -> ViceBankingModel.NQRFundingPaymentData::class.java
            else -> AirtimeModel.AirtimeRequestDetails::class.java
        }
    }

    /**
     * Returns null and touches no field when receiver is null. Otherwise it copies the status's
     * clientReference, productCode and qrCode into the shared fields, so a status check can
     * proceed without paymentData. service takes specificService for DSTV, GOTV, Smile and Smile
     * topup, and serviceType for any other value.
     */
    private fun getNqrStatusTransStatusData(receiver: String?, gson: Gson): NQRStatus? {
        Log.e("NqrStatus ", receiver+" k2")
        return if (receiver != null) {
            (gson.fromJson(receiver, NQRStatus::class.java).also { nqrStatus ->
                clientRef = nqrStatus.clientReference
                productCode = nqrStatus.productCode
                qrCode = nqrStatus.qrCode
                service = when(specificVasService){
                    "DSTV" -> nqrStatus.specificService
                    "GOTV" -> nqrStatus.specificService
                    "Smile" -> nqrStatus.specificService
                    "Smile topup" -> nqrStatus.specificService
                    else -> nqrStatus.serviceType
                }
                Log.e("NqrStatus specificVasService", nqrStatus.serviceType+" k2")
                Log.e("NqrStatus serviceType", nqrStatus.serviceType+" k2")
                Log.e("NqrStatus specificService ", nqrStatus.specificService+" k2")
            })
        } else null
    }

    /**
     * Sends the amount-bearing request unless amount is null; both requests carry vas_services and
     * paymentData, with "" in place of null. E.g. amount "" still takes the amount branch and
     * sends "". The signature encodes the Gson JSON of the exact request object sent.
     */
    override fun generateDynamicQRCode() {
        viewModelScope.launch {
            try {
                showProgressDialog(true, "Generating QR code")
                val token = MyApplication.getToken()
                val response: Response<NQRModel.DynamicCodeResponse>
                if(amount == null) {
                    val dynamicCodeRequestWithoutAmount = NQRModel.DynamicCodeRequestWithoutAmount(
                        NQR.DYNAMIC.type,
                        Channel.MOBILE.toString(),
                        vas_services ?: "",
                        paymentData ?: ""
                    )
                    val signature = Util.encode(Gson().toJson(dynamicCodeRequestWithoutAmount))
                    response = nqrRepository.generateDynamicCodeWithNoVasServiceAmount(
                        dynamicCodeRequestWithoutAmount,
                        token,
                        signature
                    )
                }else{
                    val dynamicCodeRequest = NQRModel.DynamicCodeRequest(
                        NQR.DYNAMIC.type,
                        Channel.MOBILE.toString(),
                        amount ?: "",
                        vas_services ?: "",
                        paymentData ?: ""
                    )
                    val signature = Util.encode(Gson().toJson(dynamicCodeRequest))
                    response = nqrRepository.generateDynamicCode(dynamicCodeRequest, token, signature)
                }
                showProgressDialog(false)
                // The same response is passed twice: once as the result to inspect and once as the
                // source of an error body.
                getDynamicCodeResponse(response, response)

            } catch (throwable: Throwable) {
                showProgressDialog(false)
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /**
     * Three outcomes. HTTP success with a usable body emits the response and records a fresh
     * NQRStatus. Success with a non-00 code or data.error reports the body's message. A missing
     * body or HTTP failure reports the parsed error body's message, or the HTTP status message
     * when that cannot be parsed.
     */
    private fun getDynamicCodeResponse(
        result: Response<NQRModel.DynamicCodeResponse>,
        failedResponse: Response<NQRModel.DynamicCodeResponse>
    ) {
        if (result.isSuccessful) {
            result.body()?.let {
                // Only control characters are stripped from the response code
                if (it.responseCode.trim { it < ' ' } == "00" && !it.data.error)  {
                    // Stored so a later checkNQRTransactionStatus queries this code's product.
                    productCode = it.data.productCode
                    DynamicCodeResponse.value = Event(it)
                    // Kept only in memory; it reaches the database only if the caller passes it to
                    // saveNQRStatus.
                    nqrStatus = NQRStatus(
                        transactionCoreDetails = transactionCoreDetails,
                        qrCode = it.data.qrCode,
                        clientReference = clientRef,
                        specificService = specificVasService ?: "",
                        serviceType = service ?: "",
                        productCode = productCode
                    )
                } else {
                    setError(Throwable(it.message ))
                }
            } ?: run {
                // Retrofit gives a successful response no error body, so this branch normally ends
                // with the default built from the HTTP status message.
                val temp =
                    lookUpErrorResponseHandler(failedResponse) {
                        NQRModel.DynamicCodeResponse(
                            NQRModel.DynamicCodeResponseDetails(),
                            failedResponse.message()
                        )
                    }
                setError(Throwable(temp.message))
            }
        } else {
            val temp =
                lookUpErrorResponseHandler(failedResponse) {
                    NQRModel.DynamicCodeResponse(
                        NQRModel.DynamicCodeResponseDetails(),
                        failedResponse.message()
                    )
                }
            setError(Throwable(temp.message))
        }
    }

    /**
     * Requests a fixed code for the mobile channel; unlike the dynamic request it carries no
     * amount or payment data.
     */
    override fun generateStaticCode(gps: String) {
        viewModelScope.launch {
            try {
                showProgressDialog(true, "Verifying QR Code")
                val fixedCodeRequest = NQRModel.FixedCodeRequest(
                    NQR.STATIC.type,
                    Channel.MOBILE.name
                )
                val signature = Util.encode(Gson().toJson(fixedCodeRequest))
                val token = MyApplication.getToken()
                val result = nqrRepository.generateStaticCode(fixedCodeRequest, token, signature)
                showProgressDialog(false)
                getFixedQRCodeResponse(result, result)
            } catch (throwable: Throwable) {
                showProgressDialog(false)
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /**
     * Follows getDynamicCodeResponse but only publishes the body; no product code or status is
     * recorded.
     */
    private fun getFixedQRCodeResponse(
        result: Response<NQRModel.FixedCodeResponse>,
        failedResponse: Response<NQRModel.FixedCodeResponse>
    ) {
        if (result.isSuccessful) {
            result.body()?.let {
                // Only control characters are stripped from the response code
                if (it.responseCode.trim { it < ' ' } == "00" && !it.data.error) {
                    fixedQRCodeResponse.value = it
                } else {
                    setError(Throwable(it.message))
                }
            } ?: run {
                val temp = lookUpErrorResponseHandler(failedResponse) {
                    NQRModel.FixedCodeResponse(NQRModel.FixedCodeResponseDetails(), failedResponse.message())
                }
                setError(Throwable(temp.message))
            }
        } else {
            val temp = lookUpErrorResponseHandler(failedResponse) {
                NQRModel.FixedCodeResponse(NQRModel.FixedCodeResponseDetails(), failedResponse.message())
            }
            setError(Throwable(temp.message))
        }
    }

    /**
     * Converts a failed response's error body into T using the converter that
     * RetrofitClient.retrofitBuilder supplies for T's class, with no annotations; T is reified, so
     * a concrete class is needed. A missing error body or an IOException yields orBlock(). Any
     * other converter exception propagates to the caller's catch.
     */
    private inline fun <reified T : Any> lookUpErrorResponseHandler(
        failedResponse: Response<T>,
        orBlock: () -> T
    ): T {
        val retrofit = RetrofitClient.retrofitBuilder
        val converter = retrofit.responseBodyConverter<T>(T::class.java, arrayOfNulls(0))

        val errorResponse: T?
        try {
            errorResponse = failedResponse.errorBody()?.let { converter.convert(it) }
        } catch (ioException: IOException) {
            // On exception, provide some default response
            return orBlock()
        }
        return errorResponse ?: orBlock()
    }

    /**
     * Display strings for the status view, filled by setValidationResult and makePayment; amt
     * holds the raw amount without a prefix.
     */
    var amt: String = ""
    var subMerchant: String = ""
    var serviceType: String = "Service Type : " + PaymentMethod.NQR
    var merchant: String = ""
    var prodCode: String = ""

    /**
     * Leaves every field untouched when the response has no data.
     */
    fun setValidationResult(validationDetails: NQRModel.ValidationResponse) {
        validationDetails.data?.let {
            amt = it.amount
            subMerchant = "Sub Merchant : " + it.sub_merchant_name
            merchant = "Merchant : " + it.merchant_name
            prodCode = it.productCode
        }
    }

    var qrCode = ""
    var statusMessage = ""
    var status = ""
    var reference = ""
    var sequence = ""
    fun NQRModel.NQRPaymentStatusResponse.setPaymentResult() {
    }

    private val scanResult = MutableLiveData<Boolean>()
    /** false once a scanned code is validated, true once it is paid. */
    val scanResultLiveData: LiveData<Boolean>
        get() = scanResult

    /** Validates a scanned merchant QR code; its merchant and amount fill the status view. */
    fun validateCode(qrCode: String) {
        // Unlike the generate calls, validation and payment show no progress dialog.
        viewModelScope.launch {
            try {
                val request = NQRModel.ValidationRequest(qrCode, Channel.MOBILE.name)
                val result = nqrRepository.validateCode(request, MyApplication.getToken(), Util.encode(Gson().toJson(request)))
                // A null body, as on HTTP failure, is replaced by the parsed error body or by a
                // response with null data and the HTTP message, so body is never null below.
                val body = result.body() ?: lookUpErrorResponseHandler(result) { NQRModel.ValidationResponse(null, result.message()) }
                // All three checks must hold; here trim() also strips whitespace, unlike the
                // control-character trim used for generated codes.
                if (result.isSuccessful && body.responseCode.trim() == "00" && body.data != null) {
                    // Qualified because the parameter shadows the field.
                    this@NQRViewModel.qrCode = qrCode
                    setValidationResult(body)
                    scanResult.value = false
                } else setError(Throwable(body.message))
            } catch (throwable: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    /** Pays the validated code from the wallet; amount is the code's own, or what was typed for a fixed code. */
    fun makePayment(pin: String, amount: String, clientReference: String, gps: String) {
        viewModelScope.launch {
            try {
                // Uses prodCode from the last successful validation; the payment method sent is
                // CASH's name.
                val request = NQRModel.PaymentRequest(clientReference, PaymentMethod.CASH.name, pin, prodCode, Channel.MOBILE.name, gps, amount)
                val result = nqrRepository.makePayment(request, MyApplication.getToken(), Util.encode(Gson().toJson(request)))
                val body = result.body() ?: lookUpErrorResponseHandler(result) { NQRModel.PaymentResponse(NQRModel.PaymentResponseDetails(), result.message()) }
                // A non-00 code or HTTP failure is still shown as a result, marked Declined,
                // rather than reported as an error.
                isApproved = result.isSuccessful && body.responseCode.trim() == "00"
                status = if (isApproved) "Approved" else "Declined"
                statusMessage = body.message
                reference = "Reference : " + body.data.reference
                sequence = "Sequence : " + body.data.sequence
                amt = amount
                // Set last so observers reading status, reference, sequence and amt on this event
                // see the new values.
                scanResult.value = true
            } catch (throwable: Throwable) {
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }
        }
    }

    var pin = ""
    var productCode: String = ""
    var clientRef: String = ""
    var service: String = ""
    /**
     * The request is built from the productCode and clientRef fields, which a dynamic code,
     * setValues' payment data or a saved status fill. The repository also receives
     * transactionCoreDetails and both service names.
     */
    override fun checkNQRTransactionStatus(clientReference: String) {
        viewModelScope.launch {
            try {
                showProgressDialog(true, "Verifying QR Code")
                val transactionStatus = NQRModel.NQRPaymentStatusRequest(productCode, clientRef)
                val signature = Util.encode(Gson().toJson(transactionStatus))
                val token = MyApplication.getToken()
                val result = nqrRepository.generateTransactionStatus( transactionStatus,
                    token,
                    signature,
                    transactionCoreDetails,
                    specificVasService?:"",
                    service
                )
                showProgressDialog(false)
                getNqrTransactionStatus(result)
            } catch (throwable: Throwable) {
                showProgressDialog(false)
                setError(RetrofitClient.getUserFriendlyException(throwable))
            }

        }
    }

    /**
     * Runs inside checkNQRTransactionStatus's try, so anything thrown here is also reported
     * through setError. A Result.Error is read as SpecialData for its message.
     */
    private fun getNqrTransactionStatus(result: Result<AllTransactionResponse>) {
        if (result is Result.Success) {
            result.data.let{
                Log.e("data >> vam ", Gson().toJson(it))
                nqrTransactionStatus.value = Event(it)
            }
        } else if (result is Result.Error) {
            Log.e("error >>", Gson().toJson(result.error))
            val specialData = result.error as SpecialData
            setError(Throwable(specialData.message))
        } else if (result is Result.Exception) {
            val message = result.exception
            setError(Throwable(message))
        }
    }

    /**
     * The repository's initializer reads this delegate, so the DAO is created during construction
     * rather than on first save.
     */
    private val trnsactionStatus by lazy { context.getDb().nqrStatusDao() }
    private var repository: NQRTransactionRepo = NQRTransactionRepo(trnsactionStatus)

    fun saveNQRStatus(nqrStatus: NQRStatus) {
        // Runs on the IO dispatcher to keep the database write off the main thread; the launch is
        // not awaited and reports no outcome.
        viewModelScope.launch(Dispatchers.IO) {
            repository.save(nqrStatus)
        }
    }

    fun deleteNQRStatus(nqrStatus: NQRStatus) {
        viewModelScope.launch(Dispatchers.IO) {
            repository.deleteNQRStatus(nqrStatus)
        }
    }

    /**
     * postValue delivers on the main thread later, while setError sets its value at once, so after
     * a failure the error observer hears before the dialog-hide update. Several posts made before
     * delivery collapse to the last one.
     */
    private fun showProgressDialog(show: Boolean, message: String = "") {
        progressDialog.postValue(Pair(show, message))
    }

    /**
     * Cancels every pending request and database job started in this scope.
     */
    override fun onCleared() {
        viewModelScope.cancel()
    }
}

package com.quavirex.payviceforagents.data.source.local.dto

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.network.NQRServices
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.util.showError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The card part of a record, read when the record is made. */
@JvmName("dbObjectMapperOf")
fun dbObjectMapper(cardResult: CardResult?): () -> CardResult? = { cardResult }

fun CardResult?.dbObjectMapper(): () -> CardResult? = { this }

/**
 * The category of a VAS response, which receipts, end of day and on-device history go by; a
 * response of no such category keeps its transaction type.
 */
private fun Any.serviceCategory(transactionType: String): String = when (this) {
    is AirtimeModel.AirtimeResponse -> " Virtual Top-up"
    is DataModel.DataSubscriptionResponse -> "Data"
    is ElectricityModel.PaymentResponse -> "ELECTRICITY"
    is SmileModel.SmileSuccessResponse -> "INTERNET"
    is CableTVModel.MultichoiceSubscriptionResponse, is CableTVModel.StartimesSubResponse -> "CABLE TV "
    is ViceBankingModel.TransferPaymentResponse -> "transfer"
    is ViceBankingModel.WithdrawalPaymentResponse -> "withdrawal"
    is GeneretePinResponse -> "JAMB"
    else -> transactionType
}

/**
 * The record of a VAS response: its service (the response's category), its service type (the
 * transaction type), status, the core details and the provider's answer as a VASResponse with the
 * card result.
 */
fun Any.asDatabaseModel(transactionType: String, transactionStatus: String,
                        transactionCoreDetails: TransactionCoreDetails, cardResult: () -> CardResult?): AllTransactionResponse {
    return AllTransactionResponse(service = serviceCategory(transactionType), serviceType = transactionType,
            transactionStatus = transactionStatus, transactionCore = transactionCoreDetails,
            vasResponse = VasResponseConverter(cardResult())(this))
}

@JvmName("asDatabaseModelOf")
fun asDatabaseModel(response: Any, transactionType: String, transactionStatus: String,
                    transactionCoreDetails: TransactionCoreDetails, cardResult: () -> CardResult?) =
        response.asDatabaseModel(transactionType, transactionStatus, transactionCoreDetails, cardResult)

fun saveApprovedModel(allTransactionDao: AllTransactionResponseDao, model: AllTransactionResponse) =
        allTransactionDao.saveTransactionResult(model)

fun saveDeclinedModel(allTransactionDao: AllTransactionResponseDao, model: AllTransactionResponse) =
        allTransactionDao.saveTransactionResult(model)

/**
 * Makes the record of a response, dated now and under the agent's wallet, stores it when asked
 * (on coroutineDispatcher) and returns it as Success when approved, else as Error.
 */
suspend fun Any.saveToDBAndReturnModel(serviceType: String, transactionStatus: String,
                                       transactionCoreDetails: TransactionCoreDetails,
                                       allTransactionDao: AllTransactionResponseDao,
                                       coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
                                       cardResult: CardResult? = null,
                                       saveToDb: Boolean = true): Result<AllTransactionResponse> {
    val details = transactionCoreDetails.copy(date = TimeUtils.getTodaysTimeStamp(),
            walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, ""))
    val model = asDatabaseModel(serviceType, transactionStatus, details, dbObjectMapper(cardResult))
    if (saveToDb) withContext(coroutineDispatcher) { allTransactionDao.saveTransactionResult(model) }
    return if (transactionStatus.isApproved()) Result.Success(model) else Result.Error(model)
}

@JvmName("saveToDBAndReturnModelOf")
suspend fun saveToDBAndReturnModel(response: Any, serviceType: String, transactionStatus: String,
                                   transactionCoreDetails: TransactionCoreDetails,
                                   allTransactionDao: AllTransactionResponseDao,
                                   coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
                                   cardResult: CardResult? = null, saveToDb: Boolean = true) =
        response.saveToDBAndReturnModel(serviceType, transactionStatus, transactionCoreDetails,
                allTransactionDao, coroutineDispatcher, cardResult, saveToDb)

/** An approved or declined record goes to the payment response (its receipt), a failure to error. */
fun Result<AllTransactionResponse>.apportionPaymentResponse(paymentResponse: MutableLiveData<AllTransactionResponse>,
                                                             error: MutableLiveData<Throwable>) {
    when (this) {
        is Result.Success -> paymentResponse.value = data
        is Result.Error -> paymentResponse.value = this.error
        is Result.Exception -> error.value = exception
    }
}

@JvmName("apportionPaymentResponseOf")
fun apportionPaymentResponse(result: Result<AllTransactionResponse>, paymentResponse: MutableLiveData<AllTransactionResponse>,
                             error: MutableLiveData<Throwable>) = result.apportionPaymentResponse(paymentResponse, error)

/** An approved or declined record opens its receipt from the activity (closing it when asked); a failure is shown. */
fun Result<AllTransactionResponse>.apportionPaymentResponse(activity: Activity, shouldCloseActivity: Boolean) {
    when (this) {
        is Result.Success -> activity.lunchSummaryActivity(data, shouldCloseActivity)
        is Result.Error -> activity.lunchSummaryActivity(error, shouldCloseActivity)
        is Result.Exception -> activity.showError(exception)
    }
}

/** The response model of the service an NQR payment paid for, which the record is made from. */
fun getSpecificClass(specificServiceType: String?): Class<out Any> = when (specificServiceType) {
    NQRServices.DATA.name -> DataModel.DataSubscriptionResponse::class.java
    NQRServices.ELECTRICITY.name -> ElectricityModel.PaymentResponse::class.java
    "Smile", "Smile topup" -> SmileModel.SmileSuccessResponse::class.java
    "DSTV", "GOTV" -> CableTVModel.MultichoiceSubscriptionResponse::class.java
    "topup", "subscription" -> CableTVModel.StartimesSubResponse::class.java
    NQR.NQR_WITHDRAWAL.name, NQRServices.WALLET_FUNDING.name -> ViceBankingModel.WithdrawalPaymentResponse::class.java
    else -> AirtimeModel.AirtimeResponse::class.java
}

/** Reads this JSON as the given class. */
fun String.convertToProposedResponse(specificClass: () -> Class<out Any>): Any = Gson().fromJson(this, specificClass())

/*
 * Gives the cable TV screens one place to look up customer smartcard details and to buy or top up
 * MultiChoice and StarTimes subscriptions. Lookups hand the remote data source's raw Retrofit
 * response straight back. Purchases and top-ups call the remote source and map its
 * ResponseFromServer outcome to APPROVED, PENDING or DECLINED. They then pass the server payload,
 * the status, the DAO and the dispatcher to saveToDBAndReturnModel, which builds the returned
 * Result. Anything thrown on the way becomes a Result.Exception through
 * RetrofitClient.getUserFriendlyException.
 */
package com.quavirex.payviceforagents.data.repository.cable_tv

import android.util.Log

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.saveToDBAndReturnModel
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.cable_tv.CableTVRemoteDataSource
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import retrofit2.Response

/**
 * The dispatcher defaults to Dispatchers.IO and is only forwarded to saveToDBAndReturnModel, so
 * tests can inject their own dispatcher for the persistence step.
 */
class DefaultCableTVRepository (
    private val defaultCableTVRemoteDataSource: CableTVRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : CableTVRepository{

    /**
     * Has no try/catch, so network or parsing exceptions from the remote source reach the caller
     * unchanged, unlike the purchase methods.
     */
    override suspend fun multichoiceLookUp(
        multichoiceLookUpDetails: CableTVModel.MultichoiceLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.MultichoiceLookupResponse> {
        return defaultCableTVRemoteDataSource.multichoiceIUClookup(multichoiceLookUpDetails,token,signature)
    }

    /**
     * The saved record's service type comes from the serviceType argument, upper-cased. The two
     * StarTimes methods take it from the request body's service field instead.
     */
    override suspend fun multichoiceSubPurchase(
        multichoiceSubscriptionDetails: CableTVModel.MultichoiceTvRequestBody,
        token: String, signature: String,
        transactionCoreDetails: TransactionCoreDetails,
        serviceType:String
    ): Result<out AllTransactionResponse> {
        return try {
            val serviceTypeCore = multichoiceSubscriptionDetails.service
            // ResponseFromServer has three branches here. Success is classified by response code,
            // Error is always recorded as DECLINED, and Exception is passed through without
            // saving.
            when (val responseFromServer = defaultCableTVRemoteDataSource.multichoicesubscribe(multichoiceSubscriptionDetails,token,signature)) {
                is ResponseFromServer.Success -> {
                    var responseJson = responseFromServer.data

                    var saveToDB = true
                    // Trimming lets codes padded with whitespace, such as " 00", still match the
                    // exact strings below.
                    val resCc = responseJson.responseCode.trim()
                    // Codes map as follows: "00" gives APPROVED; "25", "28", "91", "92", "99" and
                    // "N/A" give PENDING and turn saving off; every other code, including an empty
                    // one, gives DECLINED. For example, "91" returns a PENDING model that is not
                    // written to the DAO, while "05" is saved as DECLINED.
                    val transactionStatus: kotlin.String = when (resCc) {
                        "00" -> "APPROVED"
                        "25",
                        "28",
                        "91",
                        "92",
                        "99",
                        "N/A" -> {
                            Log.e("pending ", responseJson.responseCode)
                            // pending transactions are not stored locally
                            saveToDB = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", responseJson.responseCode)
                            "DECLINED"
                        }
                    }

                    // Its return value becomes the method's result. saveToDb is false only in the
                    // PENDING case, so approved and declined outcomes are stored.
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceType.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null,
                        saveToDb = saveToDB
                    )
                }
                is ResponseFromServer.Error -> {
                    // The failure payload is still handed to the same builder, so an error reply
                    // produces a DECLINED transaction model rather than an exception.
                    var responseJson = responseFromServer.failureData
                    val transactionStatus: kotlin.String = "DECLINED"

                    // saveToDb is not passed here, so whether this DECLINED record is stored
                    // depends on the extension's default for that parameter.
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceType.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null
                    )
                }
                is ResponseFromServer.Exception -> {
                    // This exception is wrapped as it stands, without going through
                    // getUserFriendlyException, so its message may differ from the catch block
                    // below.
                    Result.Exception(responseFromServer.exception)
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable covers failures thrown by the remote call and by the save step
            // alike, so callers get a Result rather than a thrown error.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * Like the MultiChoice lookup, this returns the raw Response, and exceptions propagate to the
     * caller.
     */
    override suspend fun startimeslookUp(
        startimesLookUpDetails: CableTVModel.StartimeLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.StartimesLookupResponse> {
        return defaultCableTVRemoteDataSource.startimesIUClookup(startimesLookUpDetails,token,signature)
    }

    /**
     * Follows the same flow as multichoiceSubPurchase, but has no serviceType parameter. The
     * record's service type is the request body's service field.
     */
    override suspend fun startimesPurchase(
        startimesubscriptionDetails: CableTVModel.StartimesRequestBody,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<out AllTransactionResponse> {
        return try {
            // Read before the remote call and reused in both the Success and Error branches, so
            // the stored service type matches what was requested.
            val serviceTypeCore = startimesubscriptionDetails.service
            when (val responseFromServer = defaultCableTVRemoteDataSource.startimessubscribe(startimesubscriptionDetails,token,signature)) {
                is ResponseFromServer.Success -> {
                    var responseJson = responseFromServer.data

                    var saveToDB = true
                    val resCc = responseJson.responseCode.trim()
                    // Uses the same code table as the MultiChoice purchase: "00" is APPROVED, the
                    // listed codes and "N/A" are PENDING and not saved, and the rest are DECLINED.
                    val transactionStatus: kotlin.String = when (resCc) {
                        "00" -> "APPROVED"
                        "25",
                        "28",
                        "91",
                        "92",
                        "99",
                        "N/A" -> {
                            Log.e("pending ", responseJson.responseCode)
                            // pending transactions are not stored locally
                            saveToDB = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", responseJson.responseCode)
                            "DECLINED"
                        }
                    }

                    // The service type is upper-cased, so a request service of "startimes" is
                    // stored as "STARTIMES".
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceTypeCore.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null,
                        saveToDb = saveToDB
                    )
                }
                is ResponseFromServer.Error -> {
                    var responseJson = responseFromServer.failureData
                    val transactionStatus: kotlin.String = "DECLINED"

                    // Error replies are recorded as DECLINED, with saving left to the extension's
                    // default.
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceTypeCore.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null
                    )
                }
                is ResponseFromServer.Exception -> {
                    // The exception from the data source is returned unchanged.
                    Result.Exception(responseFromServer.exception)
                }
            }
        } catch (e: Throwable) {
            // Throwables from the call or the save become a user-facing exception.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * A top-up follows the same flow as startimesPurchase but sends a StartimesTopUpRequestBody to
     * the remote source's top-up call. It returns the same kind of transaction Result.
     */
    override suspend fun startimesTopup(
        startimesubscriptionDetails: CableTVModel.StartimesTopUpRequestBody,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<out AllTransactionResponse> {
        return try {
            // The stored service type comes from the top-up request's service field, upper-cased
            // below.
            val serviceTypeCore = startimesubscriptionDetails.service
            when (val responseFromServer = defaultCableTVRemoteDataSource.startimesTopup(startimesubscriptionDetails,token,signature)) {
                is ResponseFromServer.Success -> {
                    var responseJson = responseFromServer.data

                    var saveToDB = true
                    val resCc = responseJson.responseCode.trim()
                    // Status mapping is identical to the purchase methods. Keep the three copies
                    // in step when codes change, or the same server reply will be classified
                    // differently by product.
                    val transactionStatus: kotlin.String = when (resCc) {
                        "00" -> "APPROVED"
                        "25",
                        "28",
                        "91",
                        "92",
                        "99",
                        "N/A" -> {
                            Log.e("pending ", responseJson.responseCode)
                            // pending transactions are not stored locally
                            saveToDB = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", responseJson.responseCode)
                            "DECLINED"
                        }
                    }

                    // PENDING top-ups are returned to the caller but not persisted, because
                    // saveToDb is false only for them.
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceTypeCore.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null,
                        saveToDb = saveToDB
                    )
                }
                is ResponseFromServer.Error -> {
                    var responseJson = responseFromServer.failureData
                    val transactionStatus: kotlin.String = "DECLINED"

                    // Declined error replies are built into a model, with storage governed by the
                    // extension's default.
                    responseJson.saveToDBAndReturnModel(
                        serviceType = serviceTypeCore.toUpperCase(),
                        transactionStatus = transactionStatus,
                        transactionCoreDetails = transactionCoreDetails,
                        allTransactionDao = allTransactionDao,
                        coroutineDispatcher = coroutineDispatcher,
                        cardResult = null
                    )
                }
                is ResponseFromServer.Exception -> {
                    // This branch is passed through without a saved record.
                    Result.Exception(responseFromServer.exception)
                }
            }
        } catch (e: Throwable) {
            // Converts anything thrown into a user-friendly Result.Exception.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

}

/*
 * Handles mobile data purchases: plan lookups are passed straight to the remote data source, and
 * payments are sent through it and turned into a locally stored transaction record. In payForData
 * the server reply is first classified by its response code. A record is then built with a fresh
 * timestamp and the terminal ID, written through the DAO on the injected dispatcher unless the
 * code is a pending one, and returned inside Result.Success or Result.Error. Remote exceptions and
 * anything thrown along the way come back as Result.Exception, not as a throw.
 */
package com.quavirex.payviceforagents.data.repository.data

import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.asDatabaseModel
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.data_subscription.DefaultDataRemoteDataSource
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * Only the DAO writes are moved onto coroutineDispatcher, which defaults to IO; the remote calls
 * run in the caller's coroutine context.
 */
class DefaultDataRepository(
    private val dafaultDataRemoteDataSource: DefaultDataRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : DataRepository {

    override suspend fun getDataPlans(
        dataLookUpDetails: DataModel.DataLookUpDetails,
        token: String,
        signature: String
    ): Response<DataModel.DataLookUpResponse> {
        // The Retrofit Response is returned as is, so HTTP error handling and any thrown exception
        // are left to the caller.
        return dafaultDataRemoteDataSource.lookupService(
            dataLookUpDetails,
            token,
            signature
        )
    }

    override suspend fun payForData(
        dataSubscriptionDetails: DataModel.DataSubscriptionDetails, token: String,
        signature: String, transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        try {
            val (
                action,
                apiKey,
                appId,
                applicationMode,
                serviceCategoryId,
                subscriptionId,
                customerId,
                paymentCode,
                productCode
            ) = dataSubscriptionDetails

            val result = dafaultDataRemoteDataSource.subscribe(
                dataSubscriptionDetails,
                token,
                signature
            )

            // Each of the three ResponseFromServer cases ends in a Result, so the when expression
            // is the method's return value.
            return when (result) {

                // success
                is ResponseFromServer.Success -> {
                    val dataResponse = result.data
                    Log.e("response Data", Gson().toJson(result))
                    val cardResult: CardResult? =
                        null
                    var transactionStatus = ""
                    var saveToDb = true




                    // Trimming lets padded codes match, so " 00 " is approved, " 91" is pending
                    // and "05" falls to declined.
                    when ( dataResponse.responseCode.trim()) {
                        "00" -> {
                            transactionStatus  = "APPROVED"
                        }
                        // pending codes are not stored locally
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", dataResponse.responseCode)
                            transactionStatus = "PENDING"
                            // saveToDb only skips the DAO write; a pending reply still produces a
                            // record and a Result chosen by isApproved below.
                            saveToDb = false
                        }
                        else -> {
                            Log.e("pending ", dataResponse.responseCode)
                            transactionStatus = "DECLINED"
                        }
                    }



                    // The product category stored with the record is applicationMode in upper
                    // case, so "data" becomes "DATA".
                    val product_Category = applicationMode.toUpperCase()
                    val latest_date = TimeUtils.getTodaysTimeStamp()
                    // An empty string is used as the wallet ID when no terminal ID has been
                    // stored.
                    val latest_id = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    // copy keeps every other field of the caller's core details and replaces only
                    // the date and walletId with the values read here.
                    val latest_transactionCoreDetails =
                        transactionCoreDetails.copy(date = latest_date, walletId = latest_id)

                    Log.e("Latest date ", Gson().toJson(latest_date))
                    Log.e("Latest _transactionCoreDetails ",Gson().toJson(latest_transactionCoreDetails))

                    // No card is involved in this payment, so the card result supplier always
                    // yields null.
                    var dbOobject = asDatabaseModel(
                        dataResponse,
                        product_Category,
                        transactionStatus,
                        latest_transactionCoreDetails,
                        { cardResult }
                    )
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbOobject))

                    Log.e("Here >> ", " Next Steps")
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ",  " NOw Approved")
                        if (saveToDb==true) {
                            // withContext suspends until the insert finishes, so the Result is
                            // returned only after the record is persisted.
                            withContext(coroutineDispatcher) {
                                allTransactionDao.saveTransactionResult(dbOobject)
                            }
                        }
                        Result.Success(dbOobject)
                    } else {
                        Log.e("Here >> ",  " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        if (saveToDb==true) {
                            withContext(coroutineDispatcher) {
                                allTransactionDao.saveTransactionResult(dbOobject)
                            }
                        }
                        // A declined record is still returned, wrapped in Result.Error, so the
                        // caller has the full transaction details.
                        Result.Error(dbOobject)
                    }
                }

                //  if response is an error
                is ResponseFromServer.Error<DataModel.DataSubscriptionResponse> -> {
                    // The server's failure payload goes through the same mapping, with the status
                    // fixed to DECLINED.
                    val dataResponse = result.failureData
                    val cardResult: CardResult? =
                        null
                    var transactionStatus = "DECLINED"
                    val product_Category = applicationMode.toUpperCase()
                    val latest_date = TimeUtils.getTodaysTimeStamp()
                    val latest_id = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    val latest_transactionCoreDetails =
                        transactionCoreDetails.copy(date = latest_date, walletId = latest_id)

                    Log.e("Latest date ", Gson().toJson(latest_date))
                    Log.e("Latest _transactionCoreDetails ",Gson().toJson(latest_transactionCoreDetails))

                    var dbOobject = asDatabaseModel(
                        dataResponse,
                        product_Category,
                        transactionStatus,
                        latest_transactionCoreDetails,
                        { cardResult }
                    )
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbOobject))

                    Log.e("Here >> ", " Next Steps")
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ",  " NOw Approved")
                        // This branch has no pending check, so the record is written whatever the
                        // failure payload's response code.
                        withContext(coroutineDispatcher) {
                            allTransactionDao.saveTransactionResult(dbOobject)
                        }
                        Result.Success(dbOobject)
                    } else {
                        Log.e("Here >> ",  " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        withContext(coroutineDispatcher) {
                            allTransactionDao.saveTransactionResult(dbOobject)
                        }
                        Result.Error(dbOobject)
                    }
                }

                // it is an exception
                is ResponseFromServer.Exception -> {


                    // The exception from the remote source is passed through as is, with no record
                    // built or stored.
                    Result.Exception(result.exception)
                }
            }
        } catch (exception: Throwable) {
            // Anything thrown by the remote call, the mapping, SecureStorage or the DAO is
            // converted here, so payForData returns a Result instead of throwing.
            return Result.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }
}

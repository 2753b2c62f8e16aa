/*
 * Handles electricity meter lookups and unit purchases for the app. Meter lookups go straight to
 * the remote data source. A unit purchase is turned into a stored transaction record:
 * purchaseUnits calls the remote source and maps the server's response code to a status. It then
 * stamps the caller's TransactionCoreDetails with the current timestamp and the value stored under
 * Helper.TERMINAL_ID, builds a database model, and writes it through the DAO on the injected
 * dispatcher. Server Success and Error results are returned as Result.Success or Result.Error
 * carrying that model, while a ResponseFromServer.Exception or any thrown Throwable becomes
 * Result.Exception.
 */
package com.quavirex.payviceforagents.data.repository.electricity

import android.util.Log

import com.google.gson.Gson
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.asDatabaseModel
import com.quavirex.payviceforagents.data.source.local.dto.dbObjectMapper
import com.quavirex.payviceforagents.data.source.local.dto.saveApprovedModel
import com.quavirex.payviceforagents.data.source.local.dto.saveDeclinedModel
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.electricity.DefaultElectricityRemoteDataSource
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel

import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * The dispatcher defaults to Dispatchers.IO and is used only to wrap the DAO writes; the remote
 * calls run on whatever context the caller uses.
 */
class DefaultElectricityRepository(
    private val defaultElectricDateSource: DefaultElectricityRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,

) : ElectricityRepository {



    /**
     * Returns the raw Retrofit Response untouched, so the caller must check the status and body
     * itself, and nothing here catches exceptions from the data source.
     */
    override suspend fun lookUpMeterNumber(
        meterLookupRequest: ElectricityModel.MeterLookupRequest,
        token: String,
        signature: String,
    ): Response<ElectricityModel.MeterLookupResponse> {
        return defaultElectricDateSource.lookupMeterNumber(
            meterLookupRequest = meterLookupRequest,
            token = token,
            signature = signature
        )
    }





    override suspend fun purchaseUnits(
        paymentRequest: ElectricityModel.PaymentRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        // The try wraps the remote call, the model mapping and the DAO writes alike, so a failure
        // in any of them ends in the catch below.
        return try {
            val vasService = paymentRequest.service
            val response = defaultElectricDateSource.purchaseUnits(
                paymentRequest = paymentRequest,
                token = token,
                signature = signature
            )
            Log.e("response ??? ", Gson().toJson(response))
            // Only the pending response codes clear this flag, and only the Success branch reads
            // it, so pending transactions are never written to the database.
            var shouldSaveData = true
            when(response) {
                is ResponseFromServer.Success -> {
                    val responseBody = response.data

                    // The code is trimmed before matching, so " 00 " counts as approved. For
                    // example, "91" gives PENDING with saving turned off, while any code not
                    // listed, such as "51", gives DECLINED.
                    val transactionStatusResponse = when (responseBody.responseCode.trim()) {
                        "00" -> {
                            "APPROVED"
                        }
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", responseBody.responseCode)
                            shouldSaveData = false

                            "PENDING"

                        }
                        else -> {
                            Log.e("pending ", responseBody.responseCode)
                            "DECLINED"
                        }
                    }

                    // The service name from the request becomes the stored transaction type,
                    // upper-cased with the device's default locale; for example, "ikedc" becomes
                    // "IKEDC".
                    val transactionType = vasService.uppercase(Locale.getDefault())
                    // No card is involved on this path, so dbObjectMapper always receives null
                    // here.
                    val cardResult: CardResult? = null

//                                     Grab the latest time and also the termainlID
                    val latestDate =
                        TimeUtils.getTodaysTimeStamp()
                    val walletValue = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                    // copy leaves the caller's object unchanged and shadows the parameter inside
                    // this branch; only date and walletId are replaced, and every other field
                    // carries over.
                    val transactionCoreDetails = transactionCoreDetails.copy(
                        date = latestDate,
                         walletId = walletValue)


                    Log.e("Latest date ", Gson().toJson(latestDate))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(transactionCoreDetails))


                    val asDBModel = responseBody.asDatabaseModel(
                        transactionType, transactionStatusResponse, transactionCoreDetails,
                        dbObjectMapper(cardResult)
                    )

                    Log.e("asDatabaseModel  dbOobject" , Gson().toJson(asDBModel))

                    Log.e("Here >> " , " Next Steps")
                    // A PENDING status takes whichever branch isApproved selects, but in either
                    // branch it is not saved because shouldSaveData is false.
                    if (transactionStatusResponse.isApproved()) {
                        Log.e("Here >> " , " NOw Approved")

                        if(shouldSaveData) {
                            // The DAO write runs on the injected dispatcher, and Result.Success is
                            // built only after it returns.
                            withContext(coroutineDispatcher) {
                                saveApprovedModel(allTransactionDao, asDBModel)
                            }

                        }

                        Result.Success(asDBModel)
                    } else {
                        Log.e("Here >> " , " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        //                                                     save transaction as declined
                        if(shouldSaveData) {
                            withContext(coroutineDispatcher) {
                                saveDeclinedModel(allTransactionDao, asDBModel)
                            }

                        }
                        // A declined purchase still returns the mapped record inside Result.Error,
                        // so callers can show or print the transaction details.
                        Result.Error(asDBModel)
                    }
                }

                is ResponseFromServer.Error -> {
                    // This cast assumes the failure payload is a PaymentResponse; any other type
                    // throws ClassCastException, which the outer catch turns into
                    // Result.Exception.
                    val responseBody = response.failureData as ElectricityModel.PaymentResponse
                    // The status here is fixed to DECLINED whatever code the server sent, and
                    // unlike the Success branch this path saves without checking shouldSaveData.
                    val transactionStatusResponse = "DECLINED"

                    val transactionType = vasService.uppercase(Locale.getDefault())
                    val cardResult: CardResult? = null

                    //                                     Grab the latest time and also the termainlID
                    val latestDate = TimeUtils.getTodaysTimeStamp()
                    val walletValue = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                    val transactionCoreDetails = transactionCoreDetails.copy(
                        date = latestDate,
                        walletId = walletValue)


                    Log.e("Latest date ", Gson().toJson(latestDate))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(transactionCoreDetails))


                    val asDBModel = responseBody.asDatabaseModel(
                        transactionType, transactionStatusResponse, transactionCoreDetails,
                        dbObjectMapper(cardResult)
                    )

                    Log.e("asDatabaseModel  dbOobject" , Gson().toJson(asDBModel))

                    Log.e("Here >> " , " Next Steps")

                    if (transactionStatusResponse.isApproved()) {
                        Log.e("Here >> " , " NOw Approved")

                        withContext(coroutineDispatcher) {
                            saveApprovedModel(allTransactionDao, asDBModel)
                        }
                        Result.Success(asDBModel)
                    } else {
                        Log.e("Here >> " , " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        //                                                     save transaction as declined
                        withContext(coroutineDispatcher) {
                            saveDeclinedModel(allTransactionDao, asDBModel)
                        }
                        Result.Error(asDBModel)
                    }

                }

                is ResponseFromServer.Exception -> Result.Exception(response.exception)

            }
        } catch (e: Throwable) {
            // Every Throwable, including errors raised by the DAO writes, is passed through
            // RetrofitClient.getUserFriendlyException before being wrapped, so this method does
            // not rethrow.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }





}

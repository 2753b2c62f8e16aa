/*
 * Pays for airtime through the remote data source and turns the server's reply into a transaction
 * record plus a Result. payForAirtime calls makeAirtimePayment, maps the response code to a status
 * string, builds an AllTransactionResponse through asDatabaseModel stamped with today's timestamp
 * and the terminal id, then writes it through AllTransactionResponseDao on the injected
 * dispatcher. Success replies with a pending code skip the write, server error replies are written
 * on both branches, and anything thrown becomes Result.Exception.
 */
package com.quavirex.payviceforagents.data.repository.airtime

import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.asDatabaseModel
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.airtime.DefaultAirtimeRemoteDataSource
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The actual implementation of [AirtimeRepository].
 *
 * @param airtimeRemoteDataSource The data source to utilize
 * @param allTransactionDao The local database that stores all transactions
 * @param coroutineDispatcher The coroutine dispatcher to use for the database writes
 */
class DefaultAirtimeRepository(
    private val airtimeRemoteDataSource: DefaultAirtimeRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,

    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : AirtimeRepository {
    /**
     * Returns Result.Success only when the mapped status passes isApproved; other statuses return
     * Result.Error that still carries the built record, so callers get the same entity either way.
     */
    override suspend fun payForAirtime(
        airtimeRequestDetails: AirtimeModel.AirtimeRequestDetails,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        // The try covers the network call, the record mapping and the DAO writes, so a failure in
        // any of them ends in the catch below instead of propagating.
        return try {
            val (productId, accessToken, agentId, transactionType, phoneNumber
                , transactionDate, merchantId, field57, productCode
            ) = airtimeRequestDetails

            // The reply is one of the three ResponseFromServer cases handled in the when below.
            val response = airtimeRemoteDataSource.makeAirtimePayment(
                airtimeRequestDetails = airtimeRequestDetails,
                token = token,
                signature = signature
            )
            // Stays null on every path here and is handed to asDatabaseModel through the trailing
            // lambda.
            var cardResult: CardResult? = null
            // Only the Success branch reads this flag; the Error branch writes without checking
            // it.
            var saveToDb = true
            Log.e("response ??? ", Gson().toJson(response))


            when (response) {
                is ResponseFromServer.Success -> {
                    val data = response.data
                    // Trimmed so a padded code such as " 00" still matches the cases below.
                    val responseText = data.responseCode.trim()

                    var transactionStatus = ""


                    // Example: "00" gives APPROVED; "91" gives PENDING and turns saving off; "51"
                    // falls to else, gives DECLINED, is saved and returns Result.Error.
                    when (responseText) {
                        "00" -> transactionStatus = "APPROVED"
                        "25", "28", "91", "92", "99", "N/A" -> {
                            // Pending transactions are not stored locally
                            saveToDb = false
                            transactionStatus = "PENDING"
                            Log.e("pending ", data.responseCode)

                        }
                        else -> {
                            Log.e("pending ", data.responseCode)

                            transactionStatus = "DECLINED"
                        }
                    }

                    // Local helper that builds the entity from the success data; copy gives a new
                    // TransactionCoreDetails with the fresh date and walletId, so the caller's
                    // object keeps its values.
                    fun dbObjectFunction(cardResult: CardResult?): AllTransactionResponse {
                        val date = TimeUtils.getTodaysTimeStamp()


                        // The terminal id is what gets stored as walletId on the record.
                        val walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails: TransactionCoreDetails =
                            transactionCoreDetails.copy(
                                date = date,
                                walletId = walletId
                            )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e(
                            "Latest _transactionCoreDetails ",
                            Gson().toJson(_transactionCoreDetails)
                        )

                        // transactionType is upper-cased with the default locale before it is
                        // stored.
                        val dbOobject = data.asDatabaseModel(
                            transactionType = transactionType.uppercase(Locale.getDefault()),
                            transactionStatus = transactionStatus,
                            transactionCoreDetails = _transactionCoreDetails
                        ) { cardResult }
                        Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbOobject))

                        return dbOobject
                    }


                    val dbOobject = dbObjectFunction(cardResult)
                    Log.e("Here >> ", " Next Steps")

                    // Branches on the status string rather than the raw response code.
                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        if(saveToDb){
                            // The write runs on coroutineDispatcher (IO by default) and execution
                            // returns to the caller's context afterwards.
                            withContext(coroutineDispatcher) {
                                allTransactionDao.saveTransactionResult(
                                    dbOobject
                                )
                            }
                        }

                        Result.Success(dbOobject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")

                        // A pending reply arrives here with saveToDb false, so it is returned as
                        // Result.Error but never written.
                        if (saveToDb){
                            withContext(coroutineDispatcher) {
                                allTransactionDao.saveTransactionResult(
                                    dbOobject
                                )
                            }
                        }


                        Result.Error(
                            dbOobject
                        )
                    }
                }

                is ResponseFromServer.Error -> {

                    // The failure payload is mapped with asDatabaseModel just like success data.
                    val data = response.failureData
                    // Fixed status, so every server error reply produces a DECLINED record.
                    val transactionStatus = "DECLINED"
                    cardResult = null

                    // Same construction as the helper in the Success branch, but it reads the
                    // failure data.
                    fun dbObjectFunction(cardResult: CardResult?): AllTransactionResponse {
                        val date = TimeUtils.getTodaysTimeStamp()


                        val walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails: TransactionCoreDetails =
                            transactionCoreDetails.copy(
                                date = date,
                                walletId = walletId
                            )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e(
                            "Latest _transactionCoreDetails ",
                            Gson().toJson(_transactionCoreDetails)
                        )

                        val dbOobject = data.asDatabaseModel(
                            transactionType = transactionType.uppercase(Locale.getDefault()),
                            transactionStatus = transactionStatus,
                            transactionCoreDetails = _transactionCoreDetails
                        ) { cardResult }
                        Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbOobject))

                        return dbOobject
                    }


                    val dbOobject = dbObjectFunction(cardResult)
                    Log.e("Here >> ", " Next Steps")

                    // The status here is the fixed string above; whichever way isApproved answers,
                    // the branch taken writes the record before returning.
                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        withContext(coroutineDispatcher) {
                            allTransactionDao.saveTransactionResult(
                                dbOobject
                            )
                        }

                        Result.Success(dbOobject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")

                        // Written unconditionally, unlike the Success branch, which checks
                        // saveToDb first.
                        withContext(coroutineDispatcher) {
                            allTransactionDao.saveTransactionResult(
                                dbOobject
                            )
                        }


                        Result.Error(
                            dbOobject
                        )
                    }
                }

                is ResponseFromServer.Exception -> {
                    // The exception is passed through as-is and no record is built or saved for
                    // it.
                    Result.Exception(response.exception)
                }
            }
        } catch (runTimeException: Throwable) {
            // Throwables caught here go through RetrofitClient.getUserFriendlyException first,
            // unlike the Exception reply above.
            Result.Exception(RetrofitClient.getUserFriendlyException(runTimeException))
        }
    }


}

/*
 * Connects the Smile internet screens to the remote data source and records the outcome of paid
 * Smile transactions in the local transaction table. Customer lookup and bundle listing pass the
 * raw Retrofit response straight through. Subscription and top-up turn the server reply into a
 * status, attach the date and wallet id, build an AllTransactionResponse, and save it through the
 * DAO on the injected dispatcher. They then return it inside a Result. Both payment methods follow
 * the same steps, so a change to one usually has to be made in the other as well.
 */
package com.quavirex.payviceforagents.data.repository.internet

import android.util.Log

import com.google.gson.Gson
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.asDatabaseModel
import com.quavirex.payviceforagents.data.source.local.dto.dbObjectMapper
import com.quavirex.payviceforagents.data.source.local.dto.saveApprovedModel
import com.quavirex.payviceforagents.data.source.local.dto.saveDeclinedModel
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.internet.InternetRemoteDataSource
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.vas.internet.model.SmileModel

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Response

/**
 * The DAO is the only local state this class writes to, and it writes only from the two payment
 * methods. The dispatcher defaults to Dispatchers.IO and can be replaced by passing another one.
 * Database writes are wrapped in withContext, so callers may invoke these methods from the main
 * thread.
 */
class DefaultInternetRepository(
        private val internetRemoteDataSource: InternetRemoteDataSource,
        private val allTransactionDao: AllTransactionResponseDao,
        private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : InternetRepository {
    /**
     * Does no mapping or saving. The caller receives the Retrofit Response as is and must check
     * isSuccessful and the body itself.
     */
    override suspend fun smileIUCLookup(smileLookUpDetails: SmileModel.SmileValidateCustomerRequest, token: String, signature: String): Response<SmileModel.SmileValidateCustomerResponse> {
        return internetRemoteDataSource.validateSmileAccount(smileLookUpDetails, token, signature)
    }

    /**
     * Like the lookup, this does no mapping or saving and writes nothing to the database.
     */
    override suspend fun fetchSmileBundle(smileGetBundlesRequest: SmileModel.SmileGetBundlesRequest, token: String, signature: String): Response<SmileModel.SmileGetBundleResponse> {
        return internetRemoteDataSource.getSmileBundles(smileGetBundlesRequest, token, signature)
    }

    /**
     * Returns Result.Success only when the status passes isApproved. Any other status handled in
     * the success or error branches returns Result.Error, which still carries the built record, so
     * the caller can print or show it. A ResponseFromServer.Exception returns Result.Exception and
     * saves nothing.
     */
    override suspend fun smileSubscription(smileSubscribe: SmileModel.SmileSubscribe, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails): Result<AllTransactionResponse> {
        val response = internetRemoteDataSource.doSmileSubscription(smileSubscribe, token, signature)
        return try {
            when (response) {
                is ResponseFromServer.Success -> {
                    val resp = response.data


                    // The code is trimmed before matching, so a reply such as " 00" still counts
                    // as approved.
                    val transactionStatusCode = resp.responseCode.trim()

                    // Pending transactions are not saved locally
                    var isSaving = true
                    // Worked example: responseCode " 91" trims to "91" and becomes "PENDING" with
                    // isSaving false. "00" becomes "APPROVED", and any other value such as "05"
                    // becomes "DECLINED" and is saved.
                    val transactionStatus = when (transactionStatusCode) {

                        "00" -> "APPROVED"
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", resp.responseCode)
                            isSaving = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", resp.responseCode)
                            "DECLINED"
                        }

                    }

                    // The service is upper-cased and the type is appended unchanged. For example,
                    // service "smile" with type "data" gives "SMILEdata".
                    val transactionType = "${smileSubscribe.service.toUpperCase()}${smileSubscribe.type}"
                    // These payments carry no card, so a null CardResult is mapped through
                    // dbObjectMapper, an extension that accepts a null receiver.
                    val _cardResult: CardResult? = null
                    val date = TimeUtils.getTodaysTimeStamp()
                    val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
                    // copy keeps every field the caller supplied and replaces only the date and
                    // the wallet id. The wallet id is read from secure storage under the terminal
                    // id key, with the given default when nothing is stored.
                    val _transactionCoreDetails = transactionCoreDetails.copy(date = date, walletId = walletID)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails))
                    // The record is built before the status check, so Success and Error both
                    // return the same object that was or was not saved.
                    val dbObject = resp.asDatabaseModel(transactionType, transactionStatus, _transactionCoreDetails, _cardResult.dbObjectMapper())
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbObject))
                    Log.e("Here >> ", " Next Steps")
                    // The isSaving flag alone decides persistence. A pending reply is kept out of
                    // the database whichever branch isApproved selects.
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        if (isSaving)
                            // withContext suspends until the insert finishes, so the Result is
                            // returned only after the record has been written.
                            withContext(coroutineDispatcher) {
                                saveApprovedModel(allTransactionDao, dbObject)
                            }
                        Result.Success(dbObject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        if (isSaving)
                            withContext(coroutineDispatcher) {
                                saveDeclinedModel(allTransactionDao, dbObject)
                            }
                        Result.Error(dbObject)
                    }
                }
                is ResponseFromServer.Error -> {
                    // For a server error the failure payload is mapped with the same
                    // asDatabaseModel path as a successful reply.
                    val resp = response.failureData

                    // The status is fixed rather than read from a response code, so no pending
                    // case exists here.
                    val transactionStatus = "DECLINED"

                    val transactionType = "${smileSubscribe.service.toUpperCase()}${smileSubscribe.type}"
                    val _cardResult: CardResult? = null
                    val date = TimeUtils.getTodaysTimeStamp()
                    val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
                    val _transactionCoreDetails = transactionCoreDetails.copy(date = date, walletId = walletID)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails))
                    val dbObject = resp.asDatabaseModel(transactionType, transactionStatus, _transactionCoreDetails, _cardResult.dbObjectMapper())
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbObject))
                    Log.e("Here >> ", " Next Steps")
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        // Unlike the success branch, this one has no isSaving check, so every
                        // server error produces a saved record.
                        withContext(coroutineDispatcher) {
                            saveApprovedModel(allTransactionDao, dbObject)
                        }
                        Result.Success(dbObject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        withContext(coroutineDispatcher) {
                            saveDeclinedModel(allTransactionDao, dbObject)
                        }
                        Result.Error(dbObject)
                    }
                }
                is ResponseFromServer.Exception -> {
                    // This branch passes the exception through unchanged and writes nothing
                    // locally.
                    Result.Exception(response.exception)
                }
            }
        } catch (e: Throwable) {
            // Catches failures raised while mapping the reply, reading secure storage or writing
            // through the DAO inside the try. It converts them into a message the user can read
            // and returns no record.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * Mirrors smileSubscription step for step. Only the request type and the remote call differ,
     * and the return rules for Success, Error and Exception are the same.
     */
    override suspend fun smileTopUp(smileTopUpRequestDetails: SmileModel.SmileTopUpRequestDetails, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails): Result<AllTransactionResponse> {
        val response = internetRemoteDataSource.doSmileTopUp(smileTopUpRequestDetails, token, signature)
        return try {
            when (response) {
                is ResponseFromServer.Success -> {
                    val resp = response.data


                    // As in smileSubscription, the trimmed code drives the status and whether the
                    // record is saved.
                    val transactionStatusCode = resp.responseCode.trim()

                    // Pending transactions are not saved locally
                    var isSaving = true
                    // Codes "25", "28", "91", "92", "99" and "N/A" all map to "PENDING", which
                    // disables saving. "00" is approved, and every other code is declined and
                    // saved.
                    val transactionStatus = when (transactionStatusCode) {

                        "00" -> "APPROVED"
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", resp.responseCode)
                            isSaving = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", resp.responseCode)
                            "DECLINED"
                        }

                    }

                    // The type string is built from the top-up request's service and type. For
                    // example, "smile" with "topup" gives "SMILEtopup".
                    val transactionType = "${smileTopUpRequestDetails.service.toUpperCase()}${smileTopUpRequestDetails.type}"
                    val _cardResult: CardResult? = null
                    val date = TimeUtils.getTodaysTimeStamp()
                    val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
                    // The timestamp is taken at the moment the reply is processed, not when the
                    // request was sent.
                    val _transactionCoreDetails = transactionCoreDetails.copy(date = date, walletId = walletID)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails))
                    // asDatabaseModel receives the status string computed above, so a pending
                    // top-up still produces a record even though it is not stored.
                    val dbObject = resp.asDatabaseModel(transactionType, transactionStatus, _transactionCoreDetails, _cardResult.dbObjectMapper())
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbObject))
                    Log.e("Here >> ", " Next Steps")
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        // The record is saved only when isSaving is still true, which excludes
                        // pending replies.
                        if (isSaving)
                            withContext(coroutineDispatcher) {
                                saveApprovedModel(allTransactionDao, dbObject)
                            }
                        Result.Success(dbObject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        if (isSaving)
                            // Declined top-ups from a successful reply are persisted through
                            // saveDeclinedModel on the injected dispatcher before Result.Error is
                            // returned.
                            withContext(coroutineDispatcher) {
                                saveDeclinedModel(allTransactionDao, dbObject)
                            }
                        Result.Error(dbObject)
                    }
                }
                is ResponseFromServer.Error -> {
                    val resp = response.failureData

                    // As in the subscription error path, the status is always "DECLINED" here.
                    val transactionStatus = "DECLINED"

                    val transactionType = "${smileTopUpRequestDetails.service.toUpperCase()}${smileTopUpRequestDetails.type}"
                    val _cardResult: CardResult? = null
                    val date = TimeUtils.getTodaysTimeStamp()
                    val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
                    val _transactionCoreDetails = transactionCoreDetails.copy(date = date, walletId = walletID)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails))
                    val dbObject = resp.asDatabaseModel(transactionType, transactionStatus, _transactionCoreDetails, _cardResult.dbObjectMapper())
                    Log.e("asDatabaseModel  dbOobject", Gson().toJson(dbObject))
                    Log.e("Here >> ", " Next Steps")
                    if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        // This save runs without an isSaving check, unlike the success branch.
                        withContext(coroutineDispatcher) {
                            saveApprovedModel(allTransactionDao, dbObject)
                        }
                        Result.Success(dbObject)
                    } else {
                        Log.e("Here >> ", " NOw DEclined")
                        Log.e("All Data ", "Saving 2 ")
                        withContext(coroutineDispatcher) {
                            saveDeclinedModel(allTransactionDao, dbObject)
                        }
                        Result.Error(dbObject)
                    }
                }
                is ResponseFromServer.Exception -> {
                    // No local record is built for a transport-level exception.
                    Result.Exception(response.exception)
                }
            }
        } catch (e: Throwable) {
            // Any throwable from the mapping or saving steps above ends here and becomes
            // Result.Exception.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }
}

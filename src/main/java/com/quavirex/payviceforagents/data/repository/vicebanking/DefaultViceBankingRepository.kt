/*
 * Implements ViceBankingRepository on top of the remote data source and the transaction DAO. The
 * lookup and withdrawal methods forward the request, token and signature to the remote source and
 * return its Retrofit Response unchanged. The two payment methods, transfer and commission
 * transfer, work differently. They map the server outcome to a status and stamp the caller's core
 * details with the current time and the stored terminal id. They then build a database record,
 * save it as approved or declined on the injected dispatcher, and wrap it in Result. The class
 * keeps no state beyond its constructor dependencies, so its methods can be called in any order.
 */
package com.quavirex.payviceforagents.data.repository.vicebanking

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
import com.quavirex.payviceforagents.data.source.remote.vicebanking.DefaultViceBankingRemoteDataSource
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

/**
 * coroutineDispatcher is used only around the DAO writes in the two payment methods. It defaults
 * to Dispatchers.IO, so a test can inject its own dispatcher instead.
 */
class DefaultViceBankingRepository(
    private val defaultViceBankingRemoteDataSource: DefaultViceBankingRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : ViceBankingRepository {

    /**
     * Pure pass-through to the remote withdrawal lookup. Nothing is mapped or saved here, and
     * anything the remote call throws is not caught by this method.
     */
    override suspend fun withdrawalLookUp(
        withdrawalValidationRequest: ViceBankingModel.WithdrawalValidationRequest,
        token: String, signature: String
    ): Response<ViceBankingModel.WithdrawalValidationResponse> {
        return defaultViceBankingRemoteDataSource.lookupAccountNumberWithdrawal(
            withdrawalValidationRequest, token, signature
        )
    }


    /**
     * Same pass-through as withdrawalLookUp, but to the remote source's NQR lookup. It reuses the
     * withdrawal validation request and response types.
     */
    override suspend fun NqrWithdrawalLookUp(
        withdrawalValidationRequest: ViceBankingModel.WithdrawalValidationRequest,
        token: String, signature: String
    ): Response<ViceBankingModel.WithdrawalValidationResponse> {
        return defaultViceBankingRemoteDataSource.NqrLookupAccountNumberWithdrawal(
            withdrawalValidationRequest, token, signature
        )
    }

    /**
     * Pass-through for NQR wallet funding validation, with its own request and response types.
     */
    override suspend fun NqrWalletFundingLookUp(
        nqrwalleFundingValidationRequest: ViceBankingModel.NqrWalletFundingValidationRequest,
        token: String, signature: String
    ): Response<ViceBankingModel.NqrWalletFundinglValidationResponse> {
        return defaultViceBankingRemoteDataSource.NqrLookupForWalletFunding(
            nqrwalleFundingValidationRequest, token, signature
        )
    }

    /**
     * Pass-through for the withdrawal payment. Unlike transferPayment, nothing is recorded in the
     * local database here.
     */
    override suspend fun withdrawalPayment(
        withdrawalPaymentRequest: ViceBankingModel.WithdrawalPaymentRequest,
        token: String,
        signature: String
    ): Response<ViceBankingModel.WithdrawalPaymentResponse> {
        return defaultViceBankingRemoteDataSource.makeWithdrawal(
            withdrawalPaymentRequest,
            token, signature
        )
    }

    /**
     * Like the other lookups, this returns the raw Retrofit Response, so the caller must check
     * isSuccessful and read the body itself.
     */
    override suspend fun transferLookUp(
        transferValidationRequest: ViceBankingModel.TransferValidationRequest,
        token: String,
        signature: String
    ): Response<ViceBankingModel.TransferValidationResponse> {

        return defaultViceBankingRemoteDataSource.lookupAccountNumberTransfer(
            transferValidationRequest, token, signature
        )
    }

    /**
     * Sends the transfer, classifies the outcome, saves the record and returns it. The result is
     * Result.Success when isApproved accepts the computed status and Result.Error otherwise, and
     * both carry the built record. Result.Exception carries either the remote source's exception
     * or a converted form of anything thrown in this method.
     */
    override suspend fun transferPayment(
        transferPaymentRequest: ViceBankingModel.TransferPaymentRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        // The try covers the remote call, the record building and the DAO writes. A Throwable from
        // any of them ends up as Result.Exception instead of reaching the caller.
        return try {

            // transactionType is read by position as the request's tenth data-class component.
            // Reordering TransferPaymentRequest's constructor parameters would silently change
            // which value is stored as the type.
            var transactionType = transferPaymentRequest.component10()
            val response =
                defaultViceBankingRemoteDataSource.makeTransfer(
                    transferPaymentRequest, token, signature
                )

            // The Success and Error branches return straight from the function, while the
            // Exception branch's value becomes the value of the try.
            when (response) {
                is ResponseFromServer.Success<ViceBankingModel.TransferPaymentResponse> -> {
                    val successResponse = response.data
                    var canSaveToDb = true
                    // The code is trimmed first, so " 00 " still counts as approved. "00" gives
                    // APPROVED, and the listed codes plus the literal "N/A" give PENDING. Any
                    // other code, for example "51", gives DECLINED.
                    val transactionStatus = when (successResponse.responseCode.trim()) {
                        "00" -> "APPROVED"
                        "25", "28", "91", "92", "99", "N/A" -> {
                            // A pending outcome is never written to the database, whichever branch
                            // below is taken. The record is still built and returned to the
                            // caller.
                            canSaveToDb = false
                            Log.e("pending ", successResponse.responseCode)
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", successResponse.responseCode)
                            "DECLINED"
                        }
                    }

                    // cardResults stays null, so dbObjectMapper always receives null in this
                    // method.
                    var cardResults: CardResult? = null
                    // The fresh timestamp and walletId replace whatever the caller set in
                    // transactionCoreDetails. copy builds a new instance and leaves the caller's
                    // object unchanged.
                    var date = TimeUtils.getTodaysTimeStamp()
                    // The wallet id stored with the transaction is the terminal id read from
                    // secure storage, or the given default when nothing is stored.
                    var walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    var _transactionCoreDetails =
                        transactionCoreDetails.copy(date = date, walletId = walletId)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e(
                        "Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails)
                    )
                    // The same entity is saved and returned, so the caller sees exactly what was
                    // written to the database.
                    var allTransactionResponse =
                        asDatabaseModel(successResponse, transactionType, transactionStatus,_transactionCoreDetails, dbObjectMapper(cardResults))
                    Log.e(
                        "asDatabaseModel  dbOobject", Gson().toJson(allTransactionResponse)
                    )
                    Log.e("Here >> ", " Next Steps")

                    // The choice between Success and Error rests on isApproved applied to the
                    // status string, not on the raw response code.
                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")

                        // canSaveToDb is false only for pending codes, so a "00" response always
                        // reaches this point with saving enabled.
                        if (canSaveToDb) {
                            // The DAO write runs on the injected dispatcher, and this function
                            // suspends until it finishes. A returned approved record has therefore
                            // already been stored.
                            withContext(coroutineDispatcher) {
                                saveApprovedModel(allTransactionDao, allTransactionResponse)
                            }
                        }

                        Result.Success(allTransactionResponse)
                    } else {

                        Log.e("Here >> ", " NOw DEclined")

                        Log.e("All Data ", "Saving 2 ")
                        // Declined records are saved with saveDeclinedModel and pending ones are
                        // skipped. Either way, the record is returned inside Result.Error.
                        if (canSaveToDb) {
                            withContext(coroutineDispatcher) {
                                saveDeclinedModel(allTransactionDao, allTransactionResponse)
                            }
                        }

                        Result.Error(allTransactionResponse)
                    }

                }
                is ResponseFromServer.Error<ViceBankingModel.TransferPaymentResponse> -> {
                    // The Error outcome's failureData is still turned into a full record, so a
                    // failed transfer also leaves a row in the database.
                    val errorResponse = response.failureData
                    // An Error outcome is always labelled DECLINED. Unlike the Success branch, it
                    // is saved without any pending check.
                    val transactionStatus = "DECLINED"

                    var cardResults: CardResult? = null
                    var date = TimeUtils.getTodaysTimeStamp()
                    var walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    var _transactionCoreDetails =
                        transactionCoreDetails.copy(date = date, walletId = walletId)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e(
                        "Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails)
                    )
                    var allTransactionResponse =
                        asDatabaseModel(errorResponse, transactionType, transactionStatus,_transactionCoreDetails, dbObjectMapper(cardResults))
                    Log.e(
                        "asDatabaseModel  dbOobject", Gson().toJson(allTransactionResponse)
                    )
                    Log.e("Here >> ", " Next Steps")

                    // With the status fixed to DECLINED, this branch returns Result.Success only
                    // if isApproved accepts that string.
                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        withContext(coroutineDispatcher) {
                            saveApprovedModel(allTransactionDao, allTransactionResponse)
                        }
                        Result.Success(allTransactionResponse)
                    } else {

                        Log.e("Here >> ", " NOw DEclined")

                        Log.e("All Data ", "Saving 2 ")

                        withContext(coroutineDispatcher) {
                            saveDeclinedModel(allTransactionDao, allTransactionResponse)
                        }

                        Result.Error(allTransactionResponse)
                    }
                }
                is ResponseFromServer.Exception -> {
                    // Exceptions reported by the remote source are passed on as they are, without
                    // getUserFriendlyException.
                    Result.Exception(response.exception)
                }

            }
        } catch (exception: Throwable) {
            // Anything thrown in this method, DAO failures included, is converted by
            // RetrofitClient.getUserFriendlyException before being wrapped.
            Result.Exception(RetrofitClient.getUserFriendlyException((exception)))
        }
    }

    /**
     * Same flow as transferPayment for commission transfers. It differs only in the remote call,
     * the response type and a fixed transaction type.
     */
    override suspend fun transferCommission(
        commissionTransferRequest: ViceBankingModel.CommissionTransferRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        return try {


            // Every commission record gets this fixed label as its transaction type, instead of
            // the positional request field that transferPayment uses.
            var transactionType = "Commission Transfer"
            val response =
                defaultViceBankingRemoteDataSource.transferCommission(
                    commissionTransferRequest, token, signature
                )

            when (response) {
                is ResponseFromServer.Success<ViceBankingModel.CommissionTransferResponse> -> {
                    val successResponse = response.data
                    var canSaveToDb = true
                    // Same code-to-status mapping as transferPayment, but kept as a separate copy.
                    // A code added to one list is not picked up by the other.
                    val transactionStatus = when (successResponse.responseCode.trim()) {
                        "00" -> "APPROVED"
                        "25", "28", "91", "92", "99", "N/A" -> {
                            canSaveToDb = false
                            Log.e("pending ", successResponse.responseCode)
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", successResponse.responseCode)
                            "DECLINED"
                        }
                    }

                    var cardResults: CardResult? = null
                    var date = TimeUtils.getTodaysTimeStamp()
                    var walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    var _transactionCoreDetails =
                        transactionCoreDetails.copy(date = date, walletId = walletId)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e(
                        "Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails)
                    )
                    var allTransactionResponse =
                        asDatabaseModel(successResponse, transactionType, transactionStatus,_transactionCoreDetails, dbObjectMapper(cardResults))
                    Log.e(
                        "asDatabaseModel  dbOobject", Gson().toJson(allTransactionResponse)
                    )
                    Log.e("Here >> ", " Next Steps")

                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")

                        // Approved commission records are saved before returning, so the stored
                        // row matches the returned one.
                        if (canSaveToDb) {
                            withContext(coroutineDispatcher) {
                                saveApprovedModel(allTransactionDao, allTransactionResponse)
                            }
                        }

                        Result.Success(allTransactionResponse)
                    } else {

                        Log.e("Here >> ", " NOw DEclined")

                        Log.e("All Data ", "Saving 2 ")

                        // As in transferPayment, a pending commission transfer is returned inside
                        // Result.Error without being saved.
                        if (canSaveToDb) {
                            withContext(coroutineDispatcher) {
                                saveDeclinedModel(allTransactionDao, allTransactionResponse)
                            }
                        }

                        Result.Error(allTransactionResponse)
                    }

                }
                is ResponseFromServer.Error<ViceBankingModel.CommissionTransferResponse> -> {
                    // The commission Error outcome is recorded as DECLINED and saved without
                    // condition, matching the transfer path.
                    val errorResponse = response.failureData
                    val transactionStatus = "DECLINED"

                    var cardResults: CardResult? = null
                    var date = TimeUtils.getTodaysTimeStamp()
                    var walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                    var _transactionCoreDetails =
                        transactionCoreDetails.copy(date = date, walletId = walletId)
                    Log.e("Latest date ", Gson().toJson(date))
                    Log.e(
                        "Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails)
                    )
                    var allTransactionResponse =
                        asDatabaseModel(errorResponse, transactionType, transactionStatus,_transactionCoreDetails, dbObjectMapper(cardResults))
                    Log.e(
                        "asDatabaseModel  dbOobject", Gson().toJson(allTransactionResponse)
                    )
                    Log.e("Here >> ", " Next Steps")

                    return if (transactionStatus.isApproved()) {
                        Log.e("Here >> ", " NOw Approved")
                        withContext(coroutineDispatcher) {
                            saveApprovedModel(allTransactionDao, allTransactionResponse)
                        }
                        Result.Success(allTransactionResponse)
                    } else {

                        Log.e("Here >> ", " NOw DEclined")

                        Log.e("All Data ", "Saving 2 ")

                        withContext(coroutineDispatcher) {
                            saveDeclinedModel(allTransactionDao, allTransactionResponse)
                        }

                        Result.Error(allTransactionResponse)
                    }

                }
                is ResponseFromServer.Exception -> {
                    // The remote source's exception is returned unchanged, as in transferPayment.
                    Result.Exception(response.exception)
                }
            }
        } catch (exception: Throwable) {
            // Thrown errors, including failures from building or saving the record, are converted
            // to a user-friendly exception here.
            Result.Exception(RetrofitClient.getUserFriendlyException((exception)))
        }

    }
}

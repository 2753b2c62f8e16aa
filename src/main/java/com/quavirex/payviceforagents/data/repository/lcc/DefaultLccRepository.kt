/*
 * Sends LCC toll account lookups and payments to the remote data source, and records payment
 * outcomes locally. Lookup returns the raw Retrofit response unchanged. Payment maps each
 * ResponseFromServer variant to a Result. Success codes are classed as approved, pending or
 * declined, error bodies are saved as declined, and exceptions are passed on. Both saving paths go
 * through saveToDBAndReturnModel with the transaction DAO and the injected dispatcher, which
 * defaults to Dispatchers.IO.
 */
package com.quavirex.payviceforagents.data.repository.lcc

import android.util.Log
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.saveToDBAndReturnModel
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.lcc.DefaultLCCRemoteDataSource
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import retrofit2.Response

class DefaultLccRepository(
    private val defaultLCCRemoteDataSource: DefaultLCCRemoteDataSource,
    private val allTransactionDao: AllTransactionResponseDao,
    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : LccRepository {

    override suspend fun lccLookUp(
        accountValidetion: LCCModel.LCCAccountValidation,
        token: String,
        signature: String
    ): Response<LCCModel.LccValidationResponse> {
        return defaultLCCRemoteDataSource.lookupAccountNumber(accountValidetion, token, signature)
    }



    override suspend fun lccPayment(
        lccPaymentRequest: LCCModel.LccPaymentRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {

        val (
            accountNumber, accountDisplayName,
            amount, business, channel,
            paymentcategory, vpinType, vpin, productCode
        ) = lccPaymentRequest

        // This call sits outside the try block, so the catch below covers only the casting,
        // classification and saving steps.
        val response =
            defaultLCCRemoteDataSource.makeTollPayment(lccPaymentRequest, token, signature)
        return try {

            when (response) {
                is ResponseFromServer.Success -> {

                    // Starts true, and only the pending branch clears it, so approved and declined
                    // results are written.
                    var updateTable = true
                    // An unexpected payload type makes this cast throw, and the catch at the end
                    // turns that into Result.Exception.
                    val data: LCCModel.LCCPaymentResponse =
                        response.data as LCCModel.LCCPaymentResponse
                    // Trimming every char at or below space removes stray whitespace and control
                    // characters, so " 00\n" still matches "00".
                    val code = data.responseCode.trim { it <= ' ' }
                    // For example, "00" gives APPROVED, "91" gives PENDING with updateTable false,
                    // and an unlisted code such as "51" gives DECLINED.
                    val transactionResultOperationStatus = when (code) {
                        "00" -> {
                            "APPROVED"
                        }
                        "N/A", "25", "28"/*Pending*/ ,
                        "91", "92",
                        "99" -> {
                            Log.e("pending ", data.responseCode)
                            // Pending transactions are not written to the database
                            updateTable = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", data.responseCode)
                            "DECLINED"
                        }
                    }

                    data.saveToDBAndReturnModel(
                        "Lcc Toll",
                        transactionResultOperationStatus,
                        transactionCoreDetails,
                        allTransactionDao,
                        coroutineDispatcher,
                        null,
                        updateTable
                    )
                }
                is ResponseFromServer.Error -> {
                    val data: LCCModel.LCCPaymentResponse =
                        response.failureData as LCCModel.LCCPaymentResponse
                    val transactionResultOperationStatus = "DECLINED"

                    // No updateTable argument is passed here, so the extension's default for that
                    // parameter decides whether the row is written.
                    data.saveToDBAndReturnModel(
                        "Lcc Toll",
                        transactionResultOperationStatus,
                        transactionCoreDetails,
                        allTransactionDao,
                        coroutineDispatcher,
                        null
                    )
                }
                is ResponseFromServer.Exception -> {
                    // The server-side exception is passed on as is, unlike thrown errors, which
                    // are converted below.
                    Result.Exception(response.exception)
                }

            }
        } catch (e: Throwable) {
            // Any throwable raised in the try block is mapped through getUserFriendlyException
            // before being wrapped.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }

    }
}

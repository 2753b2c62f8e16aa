/*
 * Wraps JambRemoteDataSource for four JAMB operations: lookup, code confirmation, requery and PIN
 * generation. Lookup and confirmation hand the raw server response to extractData. Requery and PIN
 * generation instead turn the server response code into a status string and build an
 * AllTransactionResponse through saveToDBAndReturnModel, passing along the DAO and dispatcher this
 * class holds. Requery always passes saveToDb = false, while PIN generation passes false only for
 * pending codes. Anything thrown inside their try blocks comes back as Result.Exception.
 */
package com.quavirex.payviceforagents.data.repository.jamb

import android.util.Log

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.saveToDBAndReturnModel
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.jamb.JambRemoteDataSource
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.client.extractData
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery
import com.quavirex.payviceforagents.vas.jamb.model.RequeryResponse

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * The dispatcher defaults to Dispatchers.IO and is used only by being forwarded to
 * saveToDBAndReturnModel, together with the DAO.
 */
class DefaultJambRepository(
        private val jambRemoteDataSource: JambRemoteDataSource,
        private val allTransactionDao: AllTransactionResponseDao,
        private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) :
        JambRepository {
    override suspend fun LookupService(
            lookupDetails: Lookup,
            token: String,
            signature: String
    ): Result<LookupResponse> {
        // This call sits outside any try block, so whatever it throws reaches the caller instead
        // of becoming a Result.
        val response = jambRemoteDataSource.doServiceCheck(lookupDetails, token, signature)
        return extractData(response)
    }

    override suspend fun confirmCode(
            confirmCodeDetails: ConfirmCode,
            token: String,
            signature: String
    ): Result<ConfirmCodeResponse> {
        val response = jambRemoteDataSource.validateCode(confirmCodeDetails, token, signature)

        return extractData(response)
    }

    override suspend fun requery(
            requeryDetails: Requery,
            token: String,
            signature: String,
            transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse> {
        // The remote call happens before the try, so the catch below covers only the casting and
        // mapping of the response.
        val response = jambRemoteDataSource.doRequery(requeryDetails, token, signature)

        return try {

            when (response) {
                is ResponseFromServer.Success<*> -> {
                    // A payload that is not a RequeryResponse throws ClassCastException here, and
                    // the outer catch turns it into Result.Exception.
                    val data = response.data as RequeryResponse
                    // The code is trimmed first, so " 00" still counts as approved; "91" gives
                    // PENDING and "05" gives DECLINED.
                    val status = when (data.responseCode.trim()) {
                        "00" -> "APPROVED"
                        // Pending response codes
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", data.responseCode)
                            "PENDING"
                        }
                        else -> {
                            // Declined codes are logged under the same "pending " tag as pending
                            // ones.
                            Log.e("pending ", data.responseCode)
                            "DECLINED"

                        }
                    }
                    val nam = data.data.detail
                    // copy keeps every other field and replaces only customerName, joining the
                    // three name parts with single spaces; "Ada", "B", "Lee" gives "Ada B Lee".
                    val transCoreDetails = transactionCoreDetails.copy(
                            customerName = "${nam.firstName} ${nam.middleName} ${nam.surname}"
                    )

                    // Requery results are not written to the database
                    data.saveToDBAndReturnModel(
                            "JAMB",
                            status,
                            transCoreDetails,
                            allTransactionDao,
                            coroutineDispatcher,
                            saveToDb = false
                    )
                }
                is ResponseFromServer.Error<*> -> {
                    // On an error response the payload is read from failureData, and the status is
                    // DECLINED whatever code it carries.
                    val data = response.failureData as RequeryResponse
                    val status = "DECLINED"
                    val nam = data.data.detail
                    val transCoreDetails = transactionCoreDetails.copy(
                            customerName = "${nam.firstName} ${nam.middleName} ${nam.surname}"
                    )

                    data.saveToDBAndReturnModel(
                            "JAMB",
                            status,
                            transCoreDetails,
                            allTransactionDao,
                            coroutineDispatcher,
                            saveToDb = false
                    )
                }

                is ResponseFromServer.Exception -> {
                    // The exception is passed on unchanged; only throwables caught below go
                    // through getUserFriendlyException.
                    Result.Exception(response.exception)
                }


            }
        } catch (e: Throwable) {
            // Catching Throwable also covers failed casts and any failure inside
            // saveToDBAndReturnModel.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }

    override suspend fun generetePin(generatePinDetails: GeneretePin, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails): Result<AllTransactionResponse> {


        val response = jambRemoteDataSource.getPin(generatePinDetails, token, signature, transactionCoreDetails)


        return try {

            val baseName = generatePinDetails.service.toLowerCase().split("jamb")
            // This flag starts true and is cleared only in the pending branch, so approved and
            // declined successes ask for the record to be saved.
            var saveToDb = true

            when (response) {
                is ResponseFromServer.Success<*> -> {
                    val data = response.data as GeneretePinResponse
                    val status = when (data.responseCode.trim()) {
                        "00" -> "APPROVED"
                        // Pending response codes are not saved
                        "25", "28", "91", "92", "99", "N/A" -> {
                            Log.e("pending ", data.responseCode)
                            // A pending PIN result is returned to the caller but not saved.
                            saveToDb = false
                            "PENDING"
                        }
                        else -> {
                            Log.e("pending ", data.responseCode)
                            "DECLINED"

                        }
                    }

                    // Unlike requery, the caller's TransactionCoreDetails is passed unchanged,
                    // without a customer name taken from the response.
                    data.saveToDBAndReturnModel(
                            "JAMB",
                            status,
                            transactionCoreDetails,
                            allTransactionDao,
                            coroutineDispatcher,
                            saveToDb = saveToDb
                    )
                }
                is ResponseFromServer.Error<*> -> {
                    // No saveToDb argument is given, so saveToDBAndReturnModel uses its own
                    // default for error responses.
                    val data = response.failureData as GeneretePinResponse
                    val status = "DECLINED"

                    data.saveToDBAndReturnModel(
                            "JAMB",
                            status,
                            transactionCoreDetails,
                            allTransactionDao,
                            coroutineDispatcher
                    )
                }

                is ResponseFromServer.Exception -> {
                    // As in requery, transport exceptions from the data source are returned
                    // without conversion.
                    Result.Exception(response.exception)
                }


            }
        } catch (e: Throwable) {
            // Errors from the cast or from the save step come back as a user-friendly
            // Result.Exception.
            Result.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }
}

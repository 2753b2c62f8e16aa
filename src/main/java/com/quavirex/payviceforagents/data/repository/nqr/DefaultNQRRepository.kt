/*
 * Sends NQR requests through a remote data source, and turns payment-status replies into a Result
 * while storing approved ones locally. Five methods pass their request, token and signature
 * straight through and return the Retrofit Response untouched, so the caller must check status
 * codes and bodies. Only generateTransactionStatus maps each ResponseFromServer case to a Result.
 * On a "00" code it hands the DAO and dispatcher to saveToDBAndReturnModel.
 */
package com.quavirex.payviceforagents.data.repository.nqr

import android.util.Log

import com.google.gson.Gson
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.SpecialData
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.convertToProposedResponse
import com.quavirex.payviceforagents.data.source.local.dto.getSpecificClass
import com.quavirex.payviceforagents.data.source.local.dto.saveToDBAndReturnModel
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.nqr.NQRRemoteDataSource
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.nqr.model.NQRModel

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

import retrofit2.Response

/**
 * The dispatcher defaults to Dispatchers.IO and is used only when an approved status is saved
 * through the DAO.
 */
class DefaultNQRRepository(private val nqrRemoteDataSource: NQRRemoteDataSource,
                           private val allTransactionDao: AllTransactionResponseDao,
                           private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
) : NQRRepository {
    override suspend fun validateCode(nqrValidationDetails: NQRModel.ValidationRequest, token: String, signature: String): Response<NQRModel.ValidationResponse> {
        return nqrRemoteDataSource.validateCode(nqrValidationDetails, token, signature)
    }

    override suspend fun makePayment(nqrPaymentRequestDetails: NQRModel.PaymentRequest, token: String, signature: String): Response<NQRModel.PaymentResponse> {
        return nqrRemoteDataSource.makePayment(nqrPaymentRequestDetails, token, signature)
    }

    override suspend fun generateStaticCode(nqrFixedDetails: NQRModel.FixedCodeRequest, token: String, signature: String): Response<NQRModel.FixedCodeResponse> {
        return nqrRemoteDataSource.generateStaticCode(nqrFixedDetails, token, signature)

    }

    override suspend fun generateDynamicCode(nqrDynamicDetails: NQRModel.DynamicCodeRequest, token: String, signature: String): Response<NQRModel.DynamicCodeResponse> {
        return nqrRemoteDataSource.generateDynamicCode(nqrDynamicDetails, token, signature)

    }

    override suspend fun generateDynamicCodeWithNoVasServiceAmount(nqrDynamicDetails: NQRModel.DynamicCodeRequestWithoutAmount, token: String, signature: String): Response<NQRModel.DynamicCodeResponse> {
        return nqrRemoteDataSource.generateDynamicCodeWithNoVasServiceAmount(nqrDynamicDetails, token, signature)

    }

    /**
     * Returns Result.Error built from the reply when the code is not "00" or the server reports
     * failure, Result.Exception for transport errors, and otherwise the saved record;
     * specificServiceType picks the parse class, serviceType is stored with it.
     */
    override suspend fun generateTransactionStatus(nqrPaymentStatusDetail: NQRModel.NQRPaymentStatusRequest, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails, specificServiceType:String, serviceType:String): Result<AllTransactionResponse> {
        /*Nqr payment status*/
        try {

            val response = nqrRemoteDataSource.generateTransactionStatus(nqrPaymentStatusDetail, token, signature)

            val gson = Gson()
            when (response) {
                is ResponseFromServer.Success -> {
                    // The cast assumes the data source puts an NQRPaymentStatusResponse here; any
                    // other type throws ClassCastException, which the catch below turns into
                    // Result.Exception.
                    val resp = response.data as NQRModel.NQRPaymentStatusResponse
                    Log.e("resp check ", gson.toJson(resp))

                    // trim with it <= ' ' strips leading and trailing spaces and control
                    // characters, so " 00" counts as approved; any other code, including an empty
                    // one, goes to the error branch.
                    if (resp.responseCode.trim { it <= ' ' } == "00") {
                        Log.e("resp ", gson.toJson(resp))

                        // The reply is serialised to JSON so it can be reparsed as the class
                        // returned by getSpecificClass(specificServiceType).
                        val jsonResponse = gson.toJson(resp)
                        val specificResponse =
                            jsonResponse.convertToProposedResponse { getSpecificClass(specificServiceType) }
                        // Builds the database record, stores it and wraps it as approved or declined
                        return specificResponse.saveToDBAndReturnModel(serviceType, "APPROVED", transactionCoreDetails, allTransactionDao, coroutineDispatcher, null)
                    } else {
                        val response1 = gson.toJson(resp)
                        // The JSON round trip copies only fields whose names match SpecialData;
                        // other reply fields are dropped, and SpecialData fields absent from the
                        // reply are left unset by Gson.
                        val specialException = gson.fromJson(response1, SpecialData::class.java)
                        return Result.Error(
                            specialException
                        )
                    }

                }
                is ResponseFromServer.Error -> {
                    // The failure body is converted to SpecialData the same way and relies on the
                    // same cast.
                    val resp = response.failureData as NQRModel.NQRPaymentStatusResponse
                    val response1 = gson.toJson(resp)

                    val specialException = gson.fromJson(response1, SpecialData::class.java)
                    return Result.Error(
                        specialException
                    )
                }
                is ResponseFromServer.Exception -> {
                    // The exception is passed on as given, unlike the catch below, which wraps it
                    // with getUserFriendlyException.
                    return Result.Exception(
                        response.exception
                    )
                }
            }
        } catch (e: Throwable) {
            // Catching Throwable covers cast failures, Gson errors and errors thrown while saving,
            // all reported as Result.Exception.
            return Result.Exception(
                RetrofitClient.getUserFriendlyException(
                    e
                )
            )
        }
    }

}

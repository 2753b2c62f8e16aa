/*
 * Defines the Smile internet contract. Customer validation and the bundle fetch return raw
 * Retrofit Responses. Top-up and subscription take TransactionCoreDetails and return a Result of
 * AllTransactionResponse. Every call suspends and takes a caller-supplied token and signature.
 */
package com.quavirex.payviceforagents.data.repository.internet

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import retrofit2.Response

interface InternetRepository {

    suspend fun smileIUCLookup(
        smileLookUpDetails: SmileModel.SmileValidateCustomerRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileValidateCustomerResponse>

    /**
     * The bundle list comes back as a raw Response, so callers must check the status and a
     * possibly null body.
     */
    suspend fun fetchSmileBundle(
        smileGetBundlesRequest: SmileModel.SmileGetBundlesRequest,
        token: String,
        signature: String
    ): Response<SmileModel.SmileGetBundleResponse>


    /**
     * Top-up and subscription differ only in their request type, and both carry
     * TransactionCoreDetails.
     */
    suspend fun smileTopUp(
        smileTopUpRequestDetails: SmileModel.SmileTopUpRequestDetails,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails,
    ): Result<AllTransactionResponse>

    suspend fun smileSubscription(
        smileSubscribe: SmileModel.SmileSubscribe,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails,
    ): Result<AllTransactionResponse>
}

/*
 * Defines cable TV lookups and purchases for two providers, with every call suspending and taking
 * a caller-supplied token and signature. The lookups return the raw Retrofit Response. The
 * purchases also take TransactionCoreDetails and return a domain Result of AllTransactionResponse.
 */
package com.quavirex.payviceforagents.data.repository.cable_tv

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import retrofit2.Response

interface CableTVRepository {
    /**
     * Because this returns the raw Response, callers must check the HTTP status and a possibly
     * null body themselves.
     */
    suspend fun startimeslookUp(
        startimesLookUpDetails: CableTVModel.StartimeLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.StartimesLookupResponse>


    suspend fun multichoiceLookUp(
        multichoiceLookUpDetails: CableTVModel.MultichoiceLookupDetails,
        token: String,
        signature: String
    ): Response<CableTVModel.MultichoiceLookupResponse>

    /**
     * This is the only purchase here that takes a serviceType string besides its request body. Its
     * accepted values are not defined in this interface.
     */
    suspend fun multichoiceSubPurchase(
        multichoiceSubscriptionDetails: CableTVModel.MultichoiceTvRequestBody,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails,
        serviceType: String
    ): Result<AllTransactionResponse>

    suspend fun startimesPurchase(
        startimesubscriptionDetails: CableTVModel.StartimesRequestBody,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>

    /**
     * The top-up uses its own request body type but shares the purchase return shape.
     */
    suspend fun startimesTopup(
        startimesubscriptionDetails: CableTVModel.StartimesTopUpRequestBody,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>

}

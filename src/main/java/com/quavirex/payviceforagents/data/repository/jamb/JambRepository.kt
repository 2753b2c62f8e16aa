/*
 * Defines the JAMB flow. Unlike the lookups in the other repositories shown, LookupService and
 * confirmCode return the domain Result instead of a raw Retrofit Response. Only requery and
 * generetePin take TransactionCoreDetails and return AllTransactionResponse. Every call suspends
 * and takes a token and signature.
 */
package com.quavirex.payviceforagents.data.repository.jamb

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery

interface JambRepository {
    /**
     * Returns Result<LookupResponse> rather than a transaction record, and takes no
     * TransactionCoreDetails.
     */
    suspend fun LookupService(
        lookupDetails:Lookup,
        token: String,
        signature: String
    ): Result<LookupResponse>


    suspend fun confirmCode(
        confirmCodeDetails: ConfirmCode,
        token: String,
        signature: String
    ): Result<ConfirmCodeResponse>


    /**
     * requery and generetePin have the same parameter shape apart from their request type, and
     * both return AllTransactionResponse.
     */
    suspend fun requery(
        requeryDetails: Requery,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>

    suspend fun generetePin(
        generatePinDetails: GeneretePin,
         token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>


}

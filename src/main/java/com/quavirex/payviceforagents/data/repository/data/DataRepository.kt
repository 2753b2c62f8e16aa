/*
 * Defines mobile data plan retrieval and data purchase, both suspending and both taking a
 * caller-supplied token and signature.
 */
package com.quavirex.payviceforagents.data.repository.data

import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import retrofit2.Response

interface DataRepository {
    /**
     * Yields the raw Retrofit Response. Unlike payForData, the result is not wrapped in Result, so
     * status and null-body checks fall to the caller.
     */
    suspend fun getDataPlans(
        dataLookUpDetails: DataModel.DataLookUpDetails,
        token: String,
        signature: String
    ): Response<DataModel.DataLookUpResponse>

    suspend fun payForData(
        dataSubscriptionDetails: DataModel.DataSubscriptionDetails,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>
}

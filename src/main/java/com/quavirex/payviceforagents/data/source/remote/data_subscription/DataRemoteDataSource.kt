/*
 * Declares the data-subscription calls. The bundle lookup returns the raw Retrofit Response for
 * the caller to check, while the subscription's outcome comes already folded into
 * ResponseFromServer. Both send a token and a signature.
 */
package com.quavirex.payviceforagents.data.source.remote.data_subscription

import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import retrofit2.Response

interface DataRemoteDataSource {
    suspend fun lookupService(dataLookUpDetails: DataModel.DataLookUpDetails, token: String,
                              signature: String): Response<DataModel.DataLookUpResponse>

    suspend fun subscribe(dataSubscriptionDetails: DataModel.DataSubscriptionDetails, token: String,
                          signature: String): ResponseFromServer<DataModel.DataSubscriptionResponse>
}

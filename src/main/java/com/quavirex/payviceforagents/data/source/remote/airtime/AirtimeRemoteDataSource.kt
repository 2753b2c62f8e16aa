/*
 * Declares the remote call that pays for airtime, given the request details, token and signature.
 */
package com.quavirex.payviceforagents.data.source.remote.airtime

import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.ResponseFromServer

interface AirtimeRemoteDataSource {
    /**
     * The server's reply comes back as a ResponseFromServer of AirtimeResponse.
     */
    suspend fun makeAirtimePayment(airtimeRequestDetails: AirtimeModel.AirtimeRequestDetails, token: String,
                                   signature: String): ResponseFromServer<AirtimeModel.AirtimeResponse>
}

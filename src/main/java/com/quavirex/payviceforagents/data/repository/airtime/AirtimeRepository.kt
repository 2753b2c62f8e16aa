/*
 * Defines the airtime purchase contract as a single suspending call. It takes the request details,
 * a token, a signature and the shared TransactionCoreDetails, and yields a Result of
 * AllTransactionResponse.
 */
package com.quavirex.payviceforagents.data.repository.airtime

import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse

interface AirtimeRepository {


    suspend fun payForAirtime(
        airtimeRequestDetails: AirtimeModel.AirtimeRequestDetails,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>
}

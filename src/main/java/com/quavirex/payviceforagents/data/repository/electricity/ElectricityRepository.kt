/*
 * Defines the electricity flow of a meter lookup and a unit purchase. The lookup returns the raw
 * Retrofit Response and the purchase returns a Result. Both suspend and need a token and
 * signature.
 */
package com.quavirex.payviceforagents.data.repository.electricity

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import retrofit2.Response

interface ElectricityRepository {
    suspend fun lookUpMeterNumber(
        meterLookupRequest: ElectricityModel.MeterLookupRequest,
        token: String,
        signature: String
    ): Response<ElectricityModel.MeterLookupResponse>

    /**
     * Unlike the lookup, this also takes TransactionCoreDetails and wraps its outcome in Result
     * rather than a Response.
     */
    suspend fun purchaseUnits(
        paymentRequest: ElectricityModel.PaymentRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>
}

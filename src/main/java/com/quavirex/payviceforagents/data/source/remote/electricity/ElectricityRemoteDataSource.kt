/*
 * Declares the electricity calls. The meter lookup returns the raw Retrofit Response and leaves
 * status and body checks to the caller, while the unit purchase returns ResponseFromServer. Each
 * sends a token and a signature.
 */
package com.quavirex.payviceforagents.data.source.remote.electricity

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import retrofit2.Response

interface ElectricityRemoteDataSource {
    suspend fun lookupMeterNumber(meterLookupRequest: ElectricityModel.MeterLookupRequest, token: String,
                                  signature: String): Response<ElectricityModel.MeterLookupResponse>

    suspend fun purchaseUnits(paymentRequest: ElectricityModel.PaymentRequest, token: String,
                              signature: String): ResponseFromServer<ElectricityModel.PaymentResponse>
}

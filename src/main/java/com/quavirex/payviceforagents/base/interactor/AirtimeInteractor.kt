/*
 * Declares the purchases for airtime, airtime PINs, data and data PINs, plus the data plan lookup.
 * Each returns an RxJava Single that emits one response or an error.
 */
package com.quavirex.payviceforagents.base.interactor

import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.DataModel
import io.reactivex.Single

interface AirtimeInteractor {
    fun payForAirtime(phoneNumber: String, amount: Int, product: String, pin: String): Single<AirtimeModel.AirtimeResponse>

    fun payForAirtimePin(phoneNumber: String, amount: Int, product: String, pin: String): Single<AirtimeModel.AirtimePinResponse>

    /**
     * Data and PIN purchases take a whole plan element instead of an amount.
     */
    fun payForData(phoneNumber: String, plan: DataModel.DataResponseElements, pin: String): Single<DataModel.DataSubscriptionResponse>

    fun payForPin(phoneNumber: String, plan: DataModel.DataResponseElements, pin: String): Single<DataModel.DataSubscriptionResponse>

    fun getDataPlans(product: String): Single<DataModel.DataLookUpResponse>
}

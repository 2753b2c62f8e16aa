/*
 * Declares what an airtime screen's presenter offers for airtime, data and PIN sales, on top of
 * the shared progress, error and product handling. Each purchase comes in two forms. One is paid
 * with an auth PIN and a payment option; the other uses a possibly null saved card through a
 * DebitCardProcessor.
 */
package com.quavirex.payviceforagents.base.presenter

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor

interface AirtimePresenter: BaseServicePresenter {

    fun loadPlans(): LiveData<List<DataModel.DataResponseElements>>

    fun purchaseVtu(amount: Int, phoneNumber: String, authPin: String, paymentOption: String)

    fun purchaseVtWithCard(amount: Int, phoneNumber: String, card: Card?, processor: DebitCardProcessor)

    fun purchaseData(phoneNumber: String, authPin: String, paymentOption: String )

    fun purchaseDataWithCard(phoneNumber: String, card: Card?, processor: DebitCardProcessor)

    fun purchasePin(amount: Int, phoneNumber: String, authPin: String, paymentOption: String )

    fun purchasePinWithCard(amount: Int, phoneNumber: String, card: Card?, processor: DebitCardProcessor)

    fun purchasePinToSms(phoneNumber: String, authPin: String)

    fun purchasePinToSmsWithCard(phoneNumber: String, card: Card?, processor: DebitCardProcessor)

    /**
     * Position is an index into the plan list that loadPlans delivers.
     */
    fun setSelectedPlan(position: Int)
}

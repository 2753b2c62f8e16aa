/*
 * Drives a cable TV subscription screen. The view sets the service, the product and the chosen
 * plan by index, validates the smart card number, and then pays either with an authorisation PIN
 * or by debit card through a DebitCardProcessor. Plans are pushed in with setPlans and read back
 * as LiveData, and errors arrive through setError.
 */
package com.quavirex.payviceforagents.base.presenter

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.base.interactor.MultichoiceInteractor
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel.Bouquet

interface MultichoicePresenter {
    fun setService(service: Service)
    fun setProduct(product: MultichoiceInteractor.MultichoiceProduct)
    fun setSelectedPlan(position: Int)
    fun validateIuc(iuc: String)
    fun subscribe(iuc: String, authPin: String, phone: String)
    fun subscribeWithCard(iucNumber: String, card: Card?, processor: DebitCardProcessor, phone: String)
    fun setPlans(plans: List<Bouquet>)
    fun getPlans(): LiveData<List<Bouquet>>
    fun setSmartCardIsValidated(isValidated: Boolean)
    fun setError(throwable: Throwable)
}

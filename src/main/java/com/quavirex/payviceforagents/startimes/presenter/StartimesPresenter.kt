/*
 * Declares the calls a Startimes subscription screen makes: setters for the service, the
 * smart-card validation state, the product and errors, a smart-card check, and two subscribe
 * calls. One of the subscribe calls also takes a nullable Card and a DebitCardProcessor.
 */
package com.quavirex.payviceforagents.startimes.presenter

import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.vas.cabletv.model.StartimesInteractor

interface StartimesPresenter {
    fun setService(service: Service)
    fun setSmartCardIsValidated(isValidated: Boolean)
    fun setProduct(product: StartimesInteractor.StartimesProduct)
    fun setError(throwable: Throwable)
    /**
     * The amount comes in as a String here but as an Int in both subscribe calls.
     */
    fun validateSmartCardCode(smartCardCode: String, amount: String)
    fun subscribe(authPin: String, password: String, customerName: String, phone: String, productCode: String,
                  bouquet: String, paymentMethod: String, smartCardCode: String, amount: Int)
    fun subscribeWithCard(card: Card?, processor: DebitCardProcessor, authPin: String, password: String,
                          customerName: String, phone: String, productCode: String, bouquet: String,
                          paymentMethod: String, smartCardCode: String, amount: Int)
}

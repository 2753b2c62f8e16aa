/*
 * Lists the LCC view model's operations on top of the shared VAS actions. These cover choosing the
 * service and product, validating an account and tracking whether it is validated, and paying
 * either from the entered fields or with a card through a DebitCardProcessor.
 */
package com.quavirex.payviceforagents.vas.lcc.presenter

import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.vas.lcc.interactor.LCCInteractor

interface ViewModelActions : com.quavirex.payvice.vas.ViewModelActions {
    fun setService(service: Service)
    fun setSmartCardIsValidated(isValidated: Boolean)
    fun setProduct(product: LCCInteractor.TOLLFAREProduct)
    fun validateSmartCardCode(account: String)
    fun subscribe(authPin: String, password: String, paymentMethod: String, account: String, amount: String, customerName: String, phone: String)
    fun subscribeWithCard(card: Card?, processor: DebitCardProcessor, authPin: String, password: String, customerName: String,
                          paymentMethod: String, smartCardCode: String, amount: Int, phone: String)
}

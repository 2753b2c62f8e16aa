/*
 * Declares the two asynchronous LCC calls, account validation and purchase, each returned as an
 * RxJava Single that emits one response or an error.
 */
package com.quavirex.payviceforagents.vas.lcc.interactor

import com.quavirex.payviceforagents.vas.lcc.models.LCCPurchaseResponse
import com.quavirex.payviceforagents.vas.lcc.models.ValidationResponse
import io.reactivex.Single

interface LCCInteractor {
    fun subscribe(authPin: String, password: String, customerName: String, paymentMethod: String, smartCardCode: String, amount: Int): Single<LCCPurchaseResponse>
    fun validateNumber(account: String): Single<ValidationResponse>

    enum class TOLLFAREProduct { LCC }
}

/*
 * Drives an internet bundle purchase on top of BaseServicePresenter. An account id is validated,
 * with the answer on onValidateAccount. Bundles for the account load as LiveData, and one is
 * picked by index and can be watched through observeSelectedBundle. Payment is a top-up of an
 * amount or a bundle subscription, each paid by encrypted PIN or by debit card through a
 * DebitCardProcessor, and the saved transaction arrives on observePaymentResponse.
 */
package com.quavirex.payviceforagents.base.presenter

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.vas.internet.model.SmileModel

interface SmileServicePresenter : BaseServicePresenter {
    fun validate(accountId: String)
    fun onValidateAccount(): LiveData<String>
    fun getBundles(accountId: String): LiveData<List<SmileModel.Bundle>>
    fun setBundleSelection(which: Int)
    fun observeSelectedBundle(): LiveData<SmileModel.Bundle>
    fun topUp(accountId: String, encryptedPin: String, amount: Int, phone: String, paymentMethod: PaymentMethod)
    fun topUpWithCard(accountId: String, amount: Int, card: Card?, cardProcessor: DebitCardProcessor, phone: String,
                      paymentMethod: PaymentMethod)
    fun subscribe(accountId: String, encryptedPin: String, paymentMethod: PaymentMethod, phone: String)
    fun subscribeWithCard(accountId: String, card: Card?, cardProcessor: DebitCardProcessor, phone: String,
                          paymentMethod: PaymentMethod)
    fun observePaymentResponse(): LiveData<AllTransactionResponse>
}

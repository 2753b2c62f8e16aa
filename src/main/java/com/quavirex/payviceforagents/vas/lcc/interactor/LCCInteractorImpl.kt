/*
 * Builds LCC toll payment and account validation requests from stored terminal and user IDs, sends
 * them through the Retrofit service, and returns each result as a Single. The PFM record, terminal
 * ID and user ID are computed lazily on first use and then reused by every later call on the same
 * instance. Both calls do their network work on the IO scheduler and deliver results on the
 * Android main thread.
 */
package com.quavirex.payviceforagents.vas.lcc.interactor

import android.content.Context

import com.quavirex.payviceforagents.pfm.generators.PfmJournalGenerator
import com.quavirex.payviceforagents.pfm.generators.PfmStateGenerator
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.vas.lcc.models.LCCPurchaseResponse
import com.quavirex.payviceforagents.vas.lcc.models.LCCValidate
import com.quavirex.payviceforagents.vas.lcc.models.PayLCCToll
import com.quavirex.payviceforagents.vas.lcc.models.ValidationResponse
import com.quavirex.payviceforagents.vas.lcc.network.service.RetrofitService
import com.lornetro.richard.payviceconnect.model.Pfm

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LCCInteractorImpl(val context: Context) : LCCInteractor {

    /**
     * Built once per interactor: a journal generated under the "LCC" label is paired with state
     * generated from the context, and the same record goes with every payment.
     */
    private val pfm: Pfm by lazy {
        val pfmJournal = PfmJournalGenerator(null, null, false, null, null).generateJournal("LCC")
        val pfmState = PfmStateGenerator(context).generateState()
        Pfm(pfmState, pfmJournal)
    }

    /**
     * Read from secure storage on first access and cached, so a value stored later is not picked
     * up by this instance.
     */
    private val terminalId: String by lazy { SecureStorage.retrieve(Helper.TERMINAL_ID, "") }

    private val type = "default"
    private val channel = "ANDROID"

    private val userId: String by lazy { SecureStorage.retrieve(Helper.USER_ID, "") }
    override fun subscribe(
        authPin: String,
        password: String,
        customerName: String,
        paymentMethod: String,
        smartCardCode: String,
        amount: Int
    ): Single<LCCPurchaseResponse> {
        // A new client reference is generated for each payment and sent as the request reference.
        val ref = StringUtils.getClientRef(context, "")
        // The terminal ID is also sent as the wallet
        val paymentDetails =
            PayLCCToll(
                smartCardCode, customerName, terminalId,
                terminalId, amount, userId, authPin, channel, paymentMethod, pfm, ref

            )
        // Single.fromObservable signals an error if the service observable completes without an
        // item or emits more than one.
        return Single.fromObservable(RetrofitService.getRetrofitService().payLCCToll(paymentDetails))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the same terminal, wallet, user and channel values as a payment, but no PIN, amount or
     * PFM data.
     */
    override fun validateNumber(account: String): Single<ValidationResponse> {
        val lookupDetails =
            LCCValidate( account,terminalId, terminalId, userId,channel)
        return Single.fromObservable(RetrofitService.getRetrofitService().validateLCCAccount(lookupDetails))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }


}

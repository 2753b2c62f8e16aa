/*
 * Builds airtime, airtime-pin and data requests for the Payvice services client and returns each
 * call as a Single that runs on the IO scheduler and delivers on the Android main thread. Terminal
 * and user ids are read lazily from SecureStorage. One Pfm state-and-journal record is built on
 * the first purchase and then attached to every later purchase from the same instance. Each
 * purchase gets its own client reference from StringUtils before its request is built. The
 * data-plan lookup uses none of these stored values.
 */
package com.quavirex.payviceforagents.baseimpl.interactor

import android.content.Context
import android.util.Log

import com.quavirex.payviceforagents.base.interactor.AirtimeInteractor
import com.quavirex.payviceforagents.pfm.generators.PfmJournalGenerator
import com.quavirex.payviceforagents.pfm.generators.PfmStateGenerator
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.getPayviceServices
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.StringUtils
import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.DataModel
import com.lornetro.richard.payviceconnect.model.Pfm

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AirtimeInteractorImpl(private val context: Context) : AirtimeInteractor {
    /**
     * Read on first use and cached for this instance's lifetime, so later storage changes go
     * unseen; a missing entry gives the empty default rather than null.
     */
    private val terminalId by lazy {
        SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }
    private val userId by lazy {
        SecureStorage.retrieve(Helper.USER_ID, "")
    }
    /**
     * Lazy, so the state generator runs only on the first purchase; this "Airtime"-labelled record
     * is also reused by payForData.
     */
    private val pfm by lazy {
        val pfmJournal = PfmJournalGenerator(null, null, false, null, null).generateJournal("Airtime")
        val pfmStateGenerator = PfmStateGenerator(context).generateState()
        Pfm(pfmStateGenerator, pfmJournal)
    }

    /**
     * Single.fromObservable expects exactly one emitted response; per RxJava, none or several
     * arrive as an error.
     */
    override fun getDataPlans(product: String): Single<DataModel.DataLookUpResponse> {
        val lookDetails = DataModel.DataLookUpDetails(product)
        return Single.fromObservable(context
                .getPayviceServices()
                .DataLookup(lookDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    override fun payForAirtime(phoneNumber: String, amount: Int, product: String, pin: String): Single<AirtimeModel.AirtimeResponse> {
        val clientReference = StringUtils.getClientRef(context, "")
        Log.d("clientrefAIrtime", "" + clientReference)
        // The amount is sent as its decimal string, so 500 becomes "500".
        val airtimeDetails = AirtimeModel.AirtimeRequestDetails(terminalId, userId, amount.toString(), phoneNumber, product, pin, "", clientReference, pfm)
        return Single.fromObservable(context
                .getPayviceServices()
                .PurchaseAirtime(airtimeDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Builds the same request as payForAirtime; only the endpoint and the response type differ.
     */
    override fun payForAirtimePin(phoneNumber: String, amount: Int, product: String, pin: String): Single<AirtimeModel.AirtimePinResponse> {
        val clientReference = StringUtils.getClientRef(context, "")
        Log.d("clientrefAIrtime", "" + clientReference)
        val airtimeDetails = AirtimeModel.AirtimeRequestDetails(terminalId, userId, amount.toString(), phoneNumber, product, pin, "", clientReference, pfm)
        return Single.fromObservable(context
                .getPayviceServices()
                .PurchaseAirtimePin(airtimeDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    override fun payForData(phoneNumber: String, plan: DataModel.DataResponseElements, pin: String): Single<DataModel.DataSubscriptionResponse> {
        val clientReference = StringUtils.getClientRef(context, "")
        // Type, amount, description and code are copied straight from the plan element, as
        // getDataPlans returns it.
        val dataDetails = DataModel.DataSubscriptionDetails(terminalId, userId, "", pin, phoneNumber, plan.type, plan.amount, plan.description, plan.code, clientReference, pfm)
        return Single.fromObservable(context
                .getPayviceServices()
                .DataSubscribe(dataDetails)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()))
    }

    /**
     * Delegates to payForData unchanged, so this sends the same data-subscription request and
     * returns its response.
     */
    override fun payForPin(phoneNumber: String, plan: DataModel.DataResponseElements, pin: String): Single<DataModel.DataSubscriptionResponse> {
        return payForData(phoneNumber, plan, pin)
    }

}

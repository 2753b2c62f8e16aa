/*
 * fund shows progress and runs the processor's card transaction through the processTransaction and
 * runSafelyOnBackground helpers. On success it publishes a FundWalletResult holding the amount and
 * the processor's answer, and on failure it publishes the throwable on the error stream. The
 * screen observes three LiveData streams for progress, error and result. Each subscription goes
 * into one CompositeDisposable that is cleared together with the view model.
 */
package com.quavirex.payviceforagents.baseimpl.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.quavirex.payviceforagents.base.presenter.FundWalletPresenter
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.commons.results.FundWalletResult
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.util.runSafelyOnBackground
import io.reactivex.disposables.CompositeDisposable

/** Funds the wallet by debiting a linked or a new card; the answer comes as a FundWalletResult. */
class FundWalletViewModel(val context: Application) : ViewModel(), FundWalletPresenter {
    private val error = MutableLiveData<Throwable>()
    private val progress = MutableLiveData<Pair<Boolean, String>>()
    private val result = MutableLiveData<ServiceResult>()
    private val disposables = CompositeDisposable()

    override fun setError(throwable: Throwable) {
        error.value = throwable
    }

    override fun fund(amount: Int, card: Card?, processor: DebitCardProcessor) {
        // The one-argument call takes the message default declared on FundWalletPresenter, since a
        // Kotlin override cannot declare its own default.
        showProgress(true)
        disposables.add(processor.processTransaction(amount, card).runSafelyOnBackground().subscribe({
            showProgress(false)
            // LiveData.setValue must run on the main thread, so this relies on the subscription
            // delivering there.
            result.value = FundWalletResult(amount, it)
        }, {
            showProgress(false)
            setError(it)
        }))
    }

    override fun showProgress(show: Boolean, message: String) {
        progress.value = Pair(show, message)
    }

    override fun onError(): LiveData<Throwable> = error

    override fun onProgressUpdate(): LiveData<Pair<Boolean, String>> = progress

    override fun onFundResponse(): LiveData<ServiceResult> = result

    override fun onCleared() {
        // Disposes running subscriptions, so a transaction answer that arrives after the screen is
        // gone is not published.
        disposables.clear()
    }
}

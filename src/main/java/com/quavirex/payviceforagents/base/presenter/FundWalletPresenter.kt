/*
 * Funds a wallet from a possibly null card through a DebitCardProcessor. Progress, errors and the
 * final ServiceResult reach observers as LiveData.
 */
package com.quavirex.payviceforagents.base.presenter

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import kotlin.Pair

interface FundWalletPresenter{
    fun setError(throwable: Throwable)

    fun fund(amount: Int, card: Card?, processor: DebitCardProcessor)

    fun showProgress(show: Boolean, message: String = "Processing...")

    fun onError(): LiveData<Throwable>

    fun onProgressUpdate(): LiveData<Pair<Boolean, String>>

    fun onFundResponse(): LiveData<ServiceResult>
}

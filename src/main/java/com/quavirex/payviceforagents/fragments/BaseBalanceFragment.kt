/*
 * The view model is created lazily on the first getBalance. Its balance, loading and error
 * LiveData then drive showBalance, the progressBar and a snackbar for the life of this fragment.
 * Subclasses may override getBalance, redownloadBalance and fundWallet; redownloadBalance just
 * repeats getBalance.
 */
package com.quavirex.payviceforagents.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import com.quavirex.payviceforagents.account.balance.viewmodel.BalanceViewModel
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.optionsForFundWallet
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/**
 * A screen that shows the agent's balances: getBalance asks the server and fills whichever of the
 * balance views the layout has; the wallet balance is kept for the payment screens.
 */
open class BaseBalanceFragment : Fragment() {

    private val balanceViewModel by lazy {
        // activity!! means the fragment must be attached when getBalance first runs. Because the
        // model is lazy, the observers are registered only once.
        ViewModelProviders.of(this, ViewModelFactory(activity!!.application)).get(BalanceViewModel::class.java).also { model ->
            model.balanceResponse.observe(this, Observer { it?.data?.let { data -> showBalance(data) } })
            model.isLoading.observe(this, Observer { loading ->
                view?.findViewById<View>(R.id.progressBar)?.visibility = if (loading == true) View.VISIBLE else View.GONE
            })
            model.errorWatcher.observe(this, Observer { message ->
                if (!message.isNullOrEmpty()) Helper.showSnackBar(activity!!, message)
            })
        }
    }

    open fun getBalance() {
        // The request carries the stored terminal and user ids, with "" as the default for each.
        balanceViewModel.getWalletBalanceCommission(BalanceModel.AccountStatementRequestBody(
                SecureStorage.retrieve(Helper.TERMINAL_ID, ""), SecureStorage.retrieve(Helper.USER_ID, "")))
    }

    open fun redownloadBalance() = getBalance()

    open fun fundWallet() {
        activity?.optionsForFundWallet()
    }

    private fun showBalance(data: BalanceModel.AccountStatementData) {
        // Both balances are stored before the view check, so they are kept even when the fragment
        // has no view.
        Helper.savePreference(context, Helper.BALANCE, "₦ ${data.balance}")
        SecureStorage.store(Helper.LEDGER_BALANCE, "₦ ${data.ledgerbalance}")
        val root = view ?: return
        // Each view is looked up null-safely, so a layout lacking one of these ids just skips it.
        root.findViewById<TextView>(R.id.walletBalanceText)?.text = "₦ ${data.balance}"
        root.findViewById<TextView>(R.id.ledgerBalance)?.text = "₦ ${data.ledgerbalance}"
        root.findViewById<TextView>(R.id.commissionBalanceText)?.text = "₦ ${data.commission}"
        root.findViewById<TextView>(R.id.onHoldBalance)?.text = "₦ ${data.onHoldBalance}"
    }
}

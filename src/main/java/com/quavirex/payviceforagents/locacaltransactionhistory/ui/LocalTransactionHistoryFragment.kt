package com.quavirex.payviceforagents.locacaltransactionhistory.ui

import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.fragments.BaseBalanceFragment
import com.quavirex.payviceforagents.locacaltransactionhistory.LocalTransactionAdapterCallBack
import com.quavirex.payviceforagents.locacaltransactionhistory.adapter.LocalHomeTransactionHistoryAdapter
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.LocalTransactionHistoryViewmodel
import com.quavirex.payviceforagents.print.lunchSummaryActivity

/**
 * A balance screen with a list of the transactions stored on this device; a tapped transaction
 * opens its receipt. The fragment twin of LocalTransactionHistoryActivity.
 */
open class LocalTransactionHistoryFragment : BaseBalanceFragment(), LocalTransactionAdapterCallBack {
    lateinit var localTransVM: LocalTransactionHistoryViewmodel
    lateinit var localAdapter: LocalHomeTransactionHistoryAdapter

    override fun onClickListener(allTransactionResponse: AllTransactionResponse) {
        activity!!.lunchSummaryActivity(allTransactionResponse)
    }
}

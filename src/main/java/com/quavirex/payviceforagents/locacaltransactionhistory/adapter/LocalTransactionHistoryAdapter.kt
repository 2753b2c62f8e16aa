/*
 * Binds each stored transaction to a row of the list item binding, supplied through ListAdapter so
 * the list can be diffed. A tap is forwarded to callback, which setEodClickListener assigns.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.recyclerview.extensions.ListAdapter
import android.view.ViewGroup
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.locacaltransactionhistory.LocalTransactionAdapterCallBack
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.util.TimeUtils

/** The records stored on this device: service, beneficiary, amount, date and status; a tap goes to the callback. */
class LocalTransactionHistoryAdapter(val context: Context) :
        ListAdapter<AllTransactionResponse, LocalHistoryViewHolder>(COMPARATOR) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = LocalHistoryViewHolder.from(parent)

    override fun onBindViewHolder(holder: LocalHistoryViewHolder, position: Int) {
        // Rows with no item at that position are left unbound.
        val transaction = getItem(position) ?: return
        val row = holder.localTransHistoryItemViewBinding
        row.historyTranTypeTitle.text = transaction.serviceType.toUpperCase()
        row.historyTitle.text = transaction.transactionStatus
        // The identity is used unless it is empty or "N/A", otherwise the phone number, the same
        // rule RepeatTransactionFragment uses.
        row.historyBeneficiaryTextview.text = transaction.transactionCore.identity.takeUnless { it == "N/A" || it.isEmpty() }
                ?: transaction.transactionCore.phone
        // Only the part before the first "|" is formatted, so "500|20" shows as the formatted 500.
        row.historyAmountTextview.text = getFormattedAmount(transaction.transactionCore.amount.split("|")[0])
        row.historyDateTextview.text = TimeUtils.formatTimeStamp(transaction.transactionCore.date, TimeUtils.yearMonthDayHourAndMinuteFormat)
        // The arrow icon follows isApproved on the status text, while historyTitle shows that text
        // unchanged.
        row.statusIndecator.setImageDrawable(ContextCompat.getDrawable(context,
                if (transaction.transactionStatus.isApproved()) R.drawable.ic_approved_arrow else R.drawable.ic_declined_arrow))
        // The listener is set again on every bind so that a recycled row reports the item it shows
        // now.
        row.transactionBody.setOnClickListener { callback.onClickListener(transaction) }
    }

    /** Taps of every adapter of this package go to the last callback set. */
    fun setEodClickListener(eodAdapterCallBack: LocalTransactionAdapterCallBack) {
        // Since callback is not owned by this instance, whichever screen set it last receives the
        // taps.
        callback = eodAdapterCallBack
    }
}

/*
 * Feeds NQRStatus lists into rows built by NQRStatusHistoryViewHolder. ListAdapter diffs each
 * submitted list against the previous one with NQRSTATUS_COMPARATOR and binds only the positions
 * that changed.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import com.quavirex.payviceforagents.locacaltransactionhistory.NqrStatusAdapterCallback
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.util.TimeUtils

/**
 * Both checks use equals, so a status no longer equal to its old version counts as a different
 * item: its row is removed and a new one inserted instead of being rebound in place.
 */
val NQRSTATUS_COMPARATOR = object : DiffUtil.ItemCallback<NQRStatus>() {
    override fun areItemsTheSame(oldItem: NQRStatus, newItem: NQRStatus) =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: NQRStatus, newItem: NQRStatus) =
        oldItem == newItem
}

/** The NQR codes kept unpaid: service, client reference, amount and date; taps and long presses go to the callback. */
class NqrStatusAdapter(private val callback: NqrStatusAdapterCallback) :
        ListAdapter<NQRStatus, NQRStatusHistoryViewHolder>(NQRSTATUS_COMPARATOR) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = NQRStatusHistoryViewHolder.from(parent)

    override fun onBindViewHolder(holder: NQRStatusHistoryViewHolder, position: Int) {
        val status = getItem(position) ?: return
        val row = holder.localTransHistoryItemViewBinding
        row.historyTranTypeTitle.text = status.serviceType.toUpperCase()
        // The title is fixed text on every row; no field of the status decides it.
        row.historyTitle.text = "PENDING"
        row.historyBeneficiaryTextview.text = status.clientReference
        row.historyAmountTextview.text = getFormattedAmount(status.transactionCoreDetails.amount)
        row.historyDateTextview.text = TimeUtils.formatTimeStamp(status.transactionCoreDetails.date, TimeUtils.yearMonthDayHourAndMinuteFormat)
        // Listeners are reset on every bind, so a recycled holder reports the status it now shows.
        row.transactionBody.setOnClickListener { callback.onClickListener(status) }
        // Returning true consumes the long press, so the click listener does not also fire.
        row.transactionBody.setOnLongClickListener { callback.onClickLongClickListener(status); true }
    }
}

/*
 * Feeds a RecyclerView from a list that setTransactionResults replaces whole, treating null as
 * empty and redrawing every row. Each row inflates item_eod_transaction and is filled from one
 * record.
 */
package com.quavirex.payviceforagents.eod.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.eod.adapter.holder.EODViewDeclinedHolder
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.util.TimeUtils

/** The day's declined records: time, RRN (card payments) or reference, amount. */
open class EODTransDeclinedAdapter : RecyclerView.Adapter<EODViewDeclinedHolder>() {
    private var results: List<AllTransactionResponse> = emptyList()

    fun setTransactionResults(results: List<AllTransactionResponse>?) {
        this.results = results ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = results.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            EODViewDeclinedHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_eod_transaction, parent, false))

    override fun onBindViewHolder(holder: EODViewDeclinedHolder, position: Int) {
        val record = results[position]
        holder.transactionTime.text = TimeUtils.formatTimeStamp(record.transactionCore.date, "HH:mm")
        // The card's RRN comes first. A record without a card or an RRN shows the reference, and
        // one with neither shows nothing.
        holder.beneficiaryRrn.text = record.vasResponse?.card?.rrn ?: record.vasResponse?.reference ?: ""
        // The amount field can hold several values joined by '|'. Only the text before the first
        // bar is formatted, so "1500|100" shows the formatted 1500.
        holder.transactionAmount.text = getFormattedAmount(record.transactionCore.amount.split("|")[0])
    }
}

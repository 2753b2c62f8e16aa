/*
 * Holds references to one declined end-of-day row's time, RRN, amount and container views, looked
 * up once when the holder is built so binding code can reuse them.
 */
package com.quavirex.payviceforagents.eod.adapter.holder

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.quavirex.payviceforagents.R

class EODViewDeclinedHolder(view: View) : RecyclerView.ViewHolder(view) {
    var transactionTime: TextView = itemView.findViewById(R.id.time)
    var beneficiaryRrn: TextView = itemView.findViewById(R.id.RRN)
    var transactionAmount: TextView = itemView.findViewById(R.id.amount)
    var eodrel : RelativeLayout = itemView.findViewById(R.id.eodrel)
}

/*
 * Wraps the data-binding object of one history row as a RecyclerView holder, so adapters set the
 * row's views through the binding's fields rather than looking views up.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.databinding.LocalTransHistoryItemViewBinding

class NQRStatusHistoryViewHolder(val localTransHistoryItemViewBinding: LocalTransHistoryItemViewBinding): RecyclerView.ViewHolder(localTransHistoryItemViewBinding.root)  {
    companion object {

        fun from(parent: ViewGroup): NQRStatusHistoryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false leaves attaching the row to the RecyclerView itself, while parent
            // still supplies the layout params.
            val binding: LocalTransHistoryItemViewBinding? = DataBindingUtil.inflate(inflater, R.layout.local_trans_history_item_view, parent, false)
            return NQRStatusHistoryViewHolder(binding!!)
        }
    }


}

/*
 * Creates a view holder for one local transaction history row from its data-binding layout, and
 * exposes the binding for the adapter to fill.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.databinding.LocalTransHistoryItemViewBinding

class LocalHistoryViewHolder(val localTransHistoryItemViewBinding: LocalTransHistoryItemViewBinding) :
    RecyclerView.ViewHolder(localTransHistoryItemViewBinding.root) {

    companion object {
        /**
         * Passing parent gives the row its layout params, while false leaves attaching to
         * RecyclerView. The !! throws if no binding comes back.
         */
        fun from(parent: ViewGroup): LocalHistoryViewHolder {
            val view = DataBindingUtil.inflate<LocalTransHistoryItemViewBinding>(
                LayoutInflater.from(
                    parent.context
                ), R.layout.local_trans_history_item_view, parent, false
            )
            return LocalHistoryViewHolder(view!!)
        }
    }
}

/*
 * Creates a view holder for one home transaction history row from a data-binding layout, and keeps
 * the binding so the adapter can reach the row's views by name.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.databinding.DataBindingUtil
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.databinding.ItemLocalHomeTransactionHistoryBinding

class HomeTransactionHistoryViewHolder(var contentView: ItemLocalHomeTransactionHistoryBinding) :
    RecyclerView.ViewHolder(contentView.root) {

    companion object {
        /**
         * Inflates with attachToRoot false, because RecyclerView attaches the row itself. The !!
         * throws if inflation returns no binding.
         */
        fun from(parent: ViewGroup): HomeTransactionHistoryViewHolder {
            val view = DataBindingUtil.inflate<ItemLocalHomeTransactionHistoryBinding>(
                LayoutInflater.from(
                    parent.context
                ), R.layout.item_local_home_transaction_history, parent, false
            )
            return HomeTransactionHistoryViewHolder(view!!)
        }
    }
}

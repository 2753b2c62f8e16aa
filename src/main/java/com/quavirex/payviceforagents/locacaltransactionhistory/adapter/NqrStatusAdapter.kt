package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.support.v7.util.DiffUtil

import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus

val NQRSTATUS_COMPARATOR = object : DiffUtil.ItemCallback<NQRStatus>() {
    // Items are matched by full equality, so a change to any field counts as a different item
    // rather than an update.
    override fun areItemsTheSame(oldItem: NQRStatus, newItem: NQRStatus) =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: NQRStatus, newItem: NQRStatus) =
        oldItem == newItem
}

/*
 * Provides the shared click callback and the diff rules used by
 * LocalHomeTransactionHistoryAdapter.
 */
@file:JvmName("LocalHomeTransactionHistoryAdapterKt")

package com.quavirex.payviceforagents.locacaltransactionhistory.adapter

import android.support.v7.util.DiffUtil

import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.locacaltransactionhistory.LocalTransactionAdapterCallBack

/**
 * Must be assigned before a click handler reads it; an unassigned read throws
 * UninitializedPropertyAccessException.
 */
internal lateinit var callback: LocalTransactionAdapterCallBack


val COMPARATOR = object :
    DiffUtil.ItemCallback<AllTransactionResponse>() {
    override fun areItemsTheSame(
        oldItem: AllTransactionResponse,
        newItem: AllTransactionResponse
    ): Boolean {
        // Items count as the same only when they are wholly equal, so any changed item is diffed
        // as a removal plus an insertion.
        return oldItem == newItem
    }


    override fun areContentsTheSame(
        oldItem: AllTransactionResponse,
        newItem: AllTransactionResponse
    ): Boolean = oldItem == newItem
}

/*
 * A generic RecyclerView adapter shows each item as one TextView row, with the text from name and
 * taps forwarded to onClick. The three subclasses only fix the item type and how its text is made.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.vas.agentonboarding.model.TPCodesData

/** A picker's list: one row of text per item; a tap hands the item to the callback. */
open class NameListAdapter<T>(private var items: List<T>, private val name: (T) -> String, private val onClick: (T) -> Unit) :
    RecyclerView.Adapter<NameListAdapter.Holder>() {
    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The root of item_onboarding_list must be a TextView, or the cast fails.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_onboarding_list, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.text.text = name(item)
        holder.text.setOnClickListener { onClick(item) }
    }

    /**
     * Replaces the whole list and redraws every row, with no per-item change notifications.
     */
    fun updateList(list: List<T>) {
        items = list
        notifyDataSetChanged()
    }
}

/**
 * Separate from the LGAAdapter in the adapters package, which backs an autocomplete field; this
 * one feeds a RecyclerView list.
 */
class LGAAdapter(lga: List<SANEFModel.LGA>, onBankClickCallback: (SANEFModel.LGA) -> Unit) :
    NameListAdapter<SANEFModel.LGA>(lga, { "${it.lgaName}" }, onBankClickCallback)

class StateAdapter(states: List<String>, onClick: (String) -> Unit) : NameListAdapter<String>(states, { it }, onClick)

class TPCodesAdapter(tpCodes: List<TPCodesData>, onClick: (TPCodesData) -> Unit) : NameListAdapter<TPCodesData>(tpCodes, { it.name }, onClick)

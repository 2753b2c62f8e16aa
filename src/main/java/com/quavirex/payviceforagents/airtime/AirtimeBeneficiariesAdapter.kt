/*
 * Shows saved airtime beneficiaries in a RecyclerView, one row per entity in the list given at
 * construction. Each row shows a name and phone number. A tap on the row passes only that phone
 * number to the listener. A tap on the delete control passes the whole entity, so the listener can
 * remove it through the repository or view model. The adapter has no method to change its list, so
 * the rows always match that fixed list.
 */
package com.quavirex.payviceforagents.airtime

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.quavirex.payviceforagents.R

class AirtimeBeneficiariesAdapter(val context: Context,
                                  val resource: List<AirtimeBeneficiaryEntity>,
                                  val recyclerViewClickLister: RecyclerViewClickListener)
    : RecyclerView.Adapter<AirtimeBeneficiariesAdapter.ViewHolder>() {


    /**
     * Listeners are set again on every bind because views are recycled; each lambda captures the
     * position it was bound at.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.beneficiaryName.text = resource[position].name
        holder.beneficiaryPhoneNumber.text = resource[position].phoneNumber

        holder.beneficiaryDeleteBtn.setOnClickListener {
            // Hands the full entity back, since deleting in Room matches on its primary key,
            // phoneNumber.
            recyclerViewClickLister.deleteRecyclerViewItem(resource[position])
        }

        holder.beneficiaryItem.setOnClickListener {
            recyclerViewClickLister.recyclerViewItemClicked(resource[position].phoneNumber)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.save_beneficiary_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resource.size
    }

    /**
     * Looks up the row's views once per holder so binding doesn't repeat findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val beneficiaryName: TextView = view.findViewById(R.id.save_beneficiary_name_tv)
        val beneficiaryPhoneNumber: TextView = view.findViewById(R.id.save_beneficiary_no_tv)
        val beneficiaryDeleteBtn: TextView = view.findViewById(R.id.deleteBeneficiary)
        val beneficiaryItem: LinearLayout = view.findViewById(R.id.beneficiaryItem)
    }
}

package com.quavirex.payviceforagents.airtime

/** What a saved-number row reports: delete it, or pick its number. */
interface RecyclerViewClickListener {
    fun deleteRecyclerViewItem(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity)

    fun recyclerViewItemClicked(phoneNumber: String)
}

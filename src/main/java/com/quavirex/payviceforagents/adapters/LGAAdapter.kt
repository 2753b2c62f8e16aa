/*
 * Backs an autocomplete field with local governments, narrowing the list to names that start with
 * the typed text. The filter builds a new list from the full lgas on a background thread.
 * publishResults then swaps that list into shown, which getCount and getItem read.
 */
package com.quavirex.payviceforagents.adapters

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.Filter
import com.quavirex.payviceforagents.models.SANEFModel

/** Suggests the local governments whose name starts with what is typed, shown as "LGA, State". */
class LGAAdapter(context: Context, private val lgas: MutableList<SANEFModel.LGA>) :
        ArrayAdapter<SANEFModel.LGA>(context, android.R.layout.simple_dropdown_item_1line) {

    private var shown: List<SANEFModel.LGA> = lgas

    override fun getCount(): Int = shown.size

    override fun getItem(position: Int): SANEFModel.LGA = shown[position]

    override fun getFilter(): Filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            // The text is trimmed, and null counts as empty. An empty prefix matches every entry,
            // and a null lgaName matches only that empty prefix. Example: " ik" keeps "Ikeja" and
            // "IKORODU".
            val typed = constraint?.toString()?.trim().orEmpty()
            val found = lgas.filter { it.lgaName.orEmpty().startsWith(typed, ignoreCase = true) }
            return FilterResults().apply { values = found; count = found.size }
        }

        @Suppress("UNCHECKED_CAST")
        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            shown = results.values as List<SANEFModel.LGA>
            notifyDataSetChanged()
        }

        override fun convertResultToString(resultValue: Any?) = (resultValue as SANEFModel.LGA).lgaName.orEmpty()
    }
}

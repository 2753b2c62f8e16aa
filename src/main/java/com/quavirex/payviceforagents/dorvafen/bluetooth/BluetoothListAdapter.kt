/*
 * Backs a list of found readers. addItem skips a repeated address, setSelected marks one row and
 * redraws, and getView shows each reader's name over its address, with the marked row in light
 * grey. Selection is held both as an index and as each item's flag, and clear resets both.
 */
package com.quavirex.payviceforagents.dorvafen.bluetooth

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** The readers found by a search; one row can be selected (-1: none). */
class BluetoothListAdapter(private val context: Context) : BaseAdapter() {
    private val items = ArrayList<BluetoothItem>()
    private var selected = -1

    fun clear() {
        items.clear()
        selected = -1
    }

    /** A device found twice (bonded, then discovered) is listed once. */
    fun addItem(item: BluetoothItem) {
        if (items.none { it.address == item.address }) items.add(item)
    }

    fun getSelected(): Int = selected

    fun setSelected(position: Int) {
        // Every item's flag is rewritten, so only the row at position stays marked; -1 or any
        // out-of-range position unmarks all of them.
        items.forEachIndexed { i, item -> item.selected = i == position }
        selected = position
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView as? TextView ?: TextView(context).apply { setPadding(32, 24, 32, 24) }
        val item = items[position]
        // A reader with no name shows an empty first line above its address.
        view.text = "${item.name ?: ""}\n${item.address}"
        view.setBackgroundColor(if (item.selected) Color.LTGRAY else Color.TRANSPARENT)
        return view
    }
}

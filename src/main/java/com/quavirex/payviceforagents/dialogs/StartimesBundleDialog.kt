package com.quavirex.payviceforagents.dialogs

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.quavirex.payviceforagents.util.SingleImageTitleObject

/** Lists the StarTimes bundles (one entry per bouquet and cycle); a tap hands its position to the listener. */
class StartimesBundleDialog : DialogFragment() {
    private var bundles: List<SingleImageTitleObject> = emptyList()
    private var listener: (Int) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A list the system recreates (rotation, process restore) has lost its bundles and listener, so it closes and the field opens a fresh one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(activity!!)
            .setTitle("Select bundle")
            .setItems(bundles.map { "${it.title} - ${it.amount}" }.toTypedArray()) { _, which -> listener(which) }
            .create()

    companion object {
        fun newInstance(bundles: List<SingleImageTitleObject>, listener: (Int) -> Unit) =
                StartimesBundleDialog().apply { this.bundles = bundles; this.listener = listener }
    }
}

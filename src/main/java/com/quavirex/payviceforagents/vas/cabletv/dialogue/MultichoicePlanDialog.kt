package com.quavirex.payviceforagents.vas.cabletv.dialogue

import android.app.Dialog
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v7.app.AlertDialog
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel

/** Lists the bouquets of a validated smart card; a tap hands its position to the listener. */
class MultichoicePlanDialog : DialogFragment() {
    private var plans: List<CableTVModel.Bouquet> = emptyList()
    private var listener: (Int) -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A list the system recreates (rotation, process restore) has lost its plans and listener, so it closes and the field opens a fresh one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = AlertDialog.Builder(activity!!)
            .setTitle("Select plan")
            .setItems(plans.map { "${it.name} - ₦${it.amount}" }.toTypedArray()) { _, which -> listener(which) }
            .create()

    companion object {
        fun newInstance(plans: List<CableTVModel.Bouquet>, listener: (Int) -> Unit) =
                MultichoicePlanDialog().apply { this.plans = plans; this.listener = listener }
    }
}

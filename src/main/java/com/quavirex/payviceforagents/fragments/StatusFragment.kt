/*
 * Builds the result screen for one purchase from a serialized StatusObject passed through
 * getInstance. Whether the status is approved picks both the icon and the headline. The action
 * button closes the whole host activity.
 */
package com.quavirex.payviceforagents.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.StatusObject

/** The outcome of a purchase: approved or declined, the service, recipient and the reason text (token, units). */
class StatusFragment : Fragment() {
    /**
     * The status is read lazily from the arguments, so the fragment must be made with getInstance
     * or the !! throws.
     */
    private val status by lazy { arguments!!.getSerializable(STATUS) as StatusObject }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_status, container, false)
        val approved = status.statusIsApproved()
        view.findViewById<ImageView>(R.id.status_image)
                .setImageResource(if (approved) R.drawable.ic_check_circle_24dp else R.drawable.ic_declined_vector)
        view.findViewById<TextView>(R.id.status_message).text =
                "${status.statusService ?: ""}\n${if (approved) "Transaction Approved" else "Transaction Declined"}"
        view.findViewById<TextView>(R.id.status_reason).text = "${status.statusRecipient ?: ""}\n${status.statusReason ?: ""}"
        // activity?.finish does nothing when the fragment is detached, so a late tap cannot crash.
        view.findViewById<View>(R.id.status_action).setOnClickListener { activity?.finish() }
        return view
    }

    companion object {
        private const val STATUS = "status"

        @JvmStatic
        fun getInstance(statusObject: StatusObject) = StatusFragment().apply {
            arguments = Bundle().apply { putSerializable(STATUS, statusObject) }
        }
    }
}

/*
 * Result screen for account opening. It reads the AccountOpeningResponse argument and treats
 * response code "00" as success, showing a check icon, the account number and a fund button. Any
 * other code shows the declined icon and the description, with no number or fund button. The
 * activity-scoped GTBAccountCreationViewModel supplies the phone number for funding and is reset
 * on start over. Both actions go to the host through GTBCallbacks.OnAccountCreationCompletion.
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
import com.quavirex.payviceforagents.callbacks.GTBCallbacks
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.viewmodel.GTBAccountCreationViewModel
import android.arch.lifecycle.ViewModelProviders

/** The outcome of account opening: the new account number, to fund it or open another; or why it failed. */
class GTBAccountOpeningCreationStatus : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_gtb_account_status, container, false)
        // Both the arguments and the parcelable are required; if either is absent, this line
        // throws.
        val response = arguments!!.getParcelable<GTBModel.AccountOpeningResponse>("account response")!!
        // The cast fails at view creation if the activity does not implement the callbacks.
        val host = activity as GTBCallbacks.OnAccountCreationCompletion
        val opened = response.ResponseCode == "00"
        view.findViewById<ImageView>(R.id.statusImage).setImageResource(if (opened) R.drawable.ic_check_circle_24dp else R.drawable.ic_declined_vector)
        view.findViewById<TextView>(R.id.statusMessage).text = response.ResponseDescription
        view.findViewById<TextView>(R.id.accountNumberText).text = if (opened) response.AccountNumber else ""
        view.findViewById<View>(R.id.fundAccountButton).visibility = if (opened) View.VISIBLE else View.GONE
        // Scoped to the activity, so it is the instance shared with the other fragments of that
        // activity.
        val viewModel = ViewModelProviders.of(activity!!).get(GTBAccountCreationViewModel::class.java)
        view.findViewById<View>(R.id.fundAccountButton).setOnClickListener {
            host.moveToAccountFunding(response.AccountNumber, viewModel.phoneNumber)
        }
        view.findViewById<View>(R.id.startOverButton).setOnClickListener {
            // the next submission waits for its own answer, not this one
            viewModel.accountCreationResponse.value = null
            host.startOver()
        }
        return view
    }
}

/*
 * Collects a card's sequence number, last six digits and an OTP, hands them to
 * GTBCardLinkingViewModel to link the card to an account, and shows the outcome in
 * SummaryAndPrintActivity. initView binds the views when the layout is inflated. onViewCreated
 * wires the button and copies the fragment arguments into the view model. onActivityCreated builds
 * the progress dialog and observes the success, failure and loading live data. A success or error
 * result opens the summary screen with printing off and finishes the host activity.
 */
package com.quavirex.payviceforagents.vas.card_issurance.gtb.ui

import android.app.ProgressDialog
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity
import com.quavirex.payviceforagents.utils.CustomTextWatcher
import com.quavirex.payviceforagents.vas.card_issurance.gtb.model.Response
import com.quavirex.payviceforagents.viewmodel.GTBCardLinkingViewModel

class LinkCardFragment : Fragment() {

    /**
     * These lateinit views are assigned in initView, so reading them before onCreateView has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var approveIssuranceBTN: Button
    lateinit var lastSixdigit: EditText
    lateinit var sequenceNumber: TextInputEditText
    lateinit var accountNumberLayout: TextInputLayout

    lateinit var OtpEDT: EditText

    private lateinit var progressDialog: ProgressDialog

    /**
     * This is resolved on first access and scoped to this fragment. If no activity is attached at
     * that moment it stays null for good, and every viewModel?. call below then does nothing.
     */
    val viewModel by lazy {
        if (activity != null) {
            ViewModelProviders.of(this)
                    .get(GTBCardLinkingViewModel::class.java)

        } else
            null
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_link_card, container, false)

        initView(root)

        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The dialog must exist before the loading observer below can fire. It is not cancelable,
        // so the user cannot dismiss it while a request is running.
        progressDialog = ProgressDialog(activity)
        progressDialog.setTitle("Payvice")
        progressDialog.setMessage("Linking Card to Account ... Please wait")
        progressDialog.setCancelable(false)

        // view is non-null here because onCreateView returned the inflated root.
        var sequenceNumberLayout: TextInputLayout = view!!.findViewById(R.id.sequenceNumberLayout)


        sequenceNumber.addTextChangedListener(CustomTextWatcher(sequenceNumber, sequenceNumberLayout))

        // Observing through the fragment's own lifecycle means results are delivered only while it
        // is started, and the observer is removed on destroy. Values other than Response.Success
        // are ignored on this stream.
        viewModel?.lSuccessFulCardLinkingResponse?.observe(LifecycleOwner { lifecycle }, object : Observer<Response<GTBModel.CardLinkingResponse>> {

            override fun onChanged(response: Response<GTBModel.CardLinkingResponse>?) {


                if (response is Response.Success) {

                    val intent = Intent(activity?.baseContext, SummaryAndPrintActivity::class.java)
                    intent.putExtra("should_print", false)
                    intent.putExtra("status", true)
                    intent.putExtra("message", response.data.message)
                    activity?.startActivity(intent)
                    activity?.finish()
                }
            }
        })

        viewModel?.lFailedCardLinkingResponse?.observe(LifecycleOwner { lifecycle }, object : Observer<Response<GTBModel.CardLinkingResponse>> {

            override fun onChanged(response: Response<GTBModel.CardLinkingResponse>?) {

                if (response is Response.Error<*>) {

                    Log.e("Error response ", Gson().toJson(response))


                    val intent = Intent(activity?.baseContext, SummaryAndPrintActivity::class.java)
                    intent.putExtra("should_print", false)
                    intent.putExtra("status", false)
                    // A failure body is cast to CardLinkingResponse and its responseDescription is
                    // shown; otherwise the error's own message is used. The string template turns
                    // a null description into the text "null".
                    if (response.failureResponse != null) {
                        intent.putExtra("message", "${(response.failureResponse as GTBModel.CardLinkingResponse).responseDescription}")
                    } else {
                        intent.putExtra("message", "${response.message}")
                    }
                    activity?.startActivity(intent)
                    activity?.finish()


                }
            }
        })

        viewModel?.lLoading?.observe(LifecycleOwner { lifecycle }, object : Observer<Boolean> {
            override fun onChanged(response: Boolean?) {

                // Both null and false dismiss the dialog.
                if (response == true) {
                    Log.e("Show ", "Here")
                    progressDialog.show()
                } else {
                    Log.e("Hide ", "Here")
                    progressDialog.dismiss()
                }
            }
        })


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        setClickListener()

        viewModel?.channel = "TP-ITEX"
        // The template turns a missing argument into the literal string "null", not a Kotlin null.
        viewModel?.requestId = "${arguments?.getString("request_id")}"
        viewModel?.sessionId = "${arguments?.getString("sessionid")}"
        viewModel?.customerNumber = "${arguments?.getString("customerNumber")}"
        viewModel?.accountNumber = "${arguments?.getString("account_number")}"

    }

    private fun setClickListener() {

        approveIssuranceBTN.setOnClickListener(View.OnClickListener {

            approveCardIssurence()

        })


    }

    /**
     * The fields are checked in order: sequence number, then last six digits, then OTP. Checking
     * stops at the first one that fails, and nothing is sent. The last-six-digits field is
     * validated with the extra flags false and true.
     */
    fun approveCardIssurence() {

        if (GTBCardLinkingActivity.validate(sequenceNumber)) {
            if (GTBCardLinkingActivity.validate(lastSixdigit, false, true)) {
                if (GTBCardLinkingActivity.validate(OtpEDT)) {


                    // The three inputs are copied into the view model right before
                    // linkCardToAccount is triggered. The result comes back through the live data
                    // observed in onActivityCreated, not through a return value.
                    viewModel?.sequenceNo = "${sequenceNumber.text}"
                    viewModel?.lastSixDigits = lastSixdigit.text.toString()
                    viewModel?.otp = OtpEDT.text.toString()

                    viewModel?.linkCardToAccount()

                }
            }
        }
    }


    private fun initView(root: View) {


        approveIssuranceBTN = root.findViewById(R.id.completeIssurenceBTN)
        lastSixdigit = root.findViewById(R.id.lastsixDigitEDT)
        sequenceNumber = root.findViewById(R.id.sequenceNumberEDT)

        OtpEDT = root.findViewById(R.id.OTPEDT)
    }


}

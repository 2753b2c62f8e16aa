/*
 * Sends an OTP for a 10-digit account number, then hosts LinkCardFragment. On success, the
 * fragment gets the request, session and customer identifiers. The view model's loading LiveData
 * shows or hides a non-cancelable progress dialog. Its OTP response LiveData chooses between
 * loading the fragment and showing an error dialog. requestId and accountNumber are set on the
 * view model before generateOTP and read back when the response arrives.
 */
package com.quavirex.payviceforagents.vas.card_issurance.gtb.ui

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vas.card_issurance.gtb.model.Response
import com.quavirex.payviceforagents.viewmodel.GTBCardLinkingViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Links a GTB debit card to a customer's account: an OTP goes to the account holder, then LinkCardFragment links the card. */
class GTBCardLinkingActivity : BaseActivity() {
    /**
     * The instance comes from ViewModelProviders, so it survives rotation and keeps the requestId
     * and accountNumber set before the OTP call.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(GTBCardLinkingViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gtbcard_linking)
        supportActionBar?.title = "Link GTB Card"
        val accountNumber = findViewById<EditText>(R.id.accountNumberEDT)
        val progress = ProgressDialog(this).apply { setMessage("Sending OTP... Please wait"); setCancelable(false) }
        // true shows the dialog; false or null dismisses it.
        viewModel.lLoading.observe(this, Observer { if (it == true) progress.show() else progress.dismiss() })
        findViewById<TextView>(R.id.sendOtpBTN).setOnClickListener {
            // On failure, validate has already set the error on the field, so nothing else
            // happens.
            if (validate(accountNumber, true)) {
                viewModel.channel = "TP-ITEX"
                // The ID is month, day, hour in 1–24 form (kk), minute and second: ten digits. Two
                // taps within the same second produce the same ID.
                viewModel.requestId = SimpleDateFormat("MMddkkmmss", Locale.ENGLISH).format(Date())
                viewModel.accountNumber = accountNumber.text.toString()
                // terminalID comes from BaseActivity.
                viewModel.generateOTP(terminalID)
            }
        }
        // LiveData hands its latest value to a new observer, so after rotation the last response
        // is delivered again and the fragment is replaced again. On error, the failure body is
        // cast to OPGenerationResponse and its description is preferred. A null body falls back to
        // response.message.
        viewModel.lOtpResponse.observe(this, Observer { response ->
            when (response) {
                is Response.Success -> {
                    findViewById<TextView>(R.id.otpStatusText).text = response.data.responseDescription
                    val linkCard = LinkCardFragment()
                    linkCard.arguments = Bundle().apply {
                        // request_id is the ID made on this device. sessionid is the requestId the
                        // server returned.
                        putString("request_id", viewModel.requestId)
                        putString("sessionid", response.data.requestId)
                        putString("customerNumber", response.data.userId)
                        putString("account_number", viewModel.accountNumber)
                    }
                    // replace is used without addToBackStack, so each success swaps out any
                    // earlier fragment in the container.
                    supportFragmentManager.beginTransaction().replace(R.id.linkCardContainer, linkCard).commit()
                }
                is Response.Error<*> -> Helper.showInfoDialog(this, "OTP not sent",
                        (response.failureResponse as GTBModel.OPGenerationResponse?)?.responseDescription ?: response.message)
                else -> {}
            }
        })
    }

    companion object {
        /** A field is filled in; an account number has 10 digits, and the last digits of a card six. */
        @JvmStatic
        fun validate(editText: EditText, isAccountNumber: Boolean = false, isLastSixDigits: Boolean = false): Boolean {
            // The text is trimmed first, so " 0123456789 " passes the account check. The first
            // failing rule sets its message and returns false, so "12345" with isAccountNumber
            // gives "Enter the 10-digit account number". When every rule passes, the else branch
            // returns true before any assignment.
            val text = editText.text.toString().trim()
            editText.error = when {
                text.isEmpty() -> "This field is required"
                isAccountNumber && !text.matches(Regex("\\d{10}")) -> "Enter the 10-digit account number"
                isLastSixDigits && !text.matches(Regex("\\d{6}")) -> "Enter the last six digits of the card"
                else -> return true
            }
            return false
        }
    }
}

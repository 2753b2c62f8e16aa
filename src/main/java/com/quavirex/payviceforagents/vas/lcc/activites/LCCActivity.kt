/*
 * Drives a two-press LCC payment on one action button. The first press sends the trimmed account
 * for validation. When lAccountValidation delivers a value, it is shown in the customer field and
 * the button is relabelled. A later press checks the amount and phone and opens the payment option
 * step. That result leads to PIN entry, and a result with request code 1009 submits the payment
 * through the view model. The payment record observer maps the record into an LCCPurchaseResponse,
 * opens LCCResultActivity and finishes this screen. validatedAccount ties each validation to the
 * account text it was made for.
 */
package com.quavirex.payviceforagents.vas.lcc.activites

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.lcc.models.LCCPurchaseResponse
import com.quavirex.payviceforagents.vas.lcc.viewmodel.LCCViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/** Pays an LCC toll: the account is validated (customer name), then paid from the wallet after the PIN. */
class LCCActivity : BaseActivity() {
    /**
     * Built through ViewModelFactory with the application and obtained via ViewModelProviders for
     * this activity, so the same instance survives configuration changes.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, ViewModelFactory(application)).get(LCCViewModel::class.java) }
    private val account by lazy { findViewById<EditText>(R.id.lccAccount) }
    private val amount by lazy { findViewById<EditText>(R.id.lccAmount) }
    private val phone by lazy { findViewById<EditText>(R.id.lccPhone) }
    private val button by lazy { findViewById<Button>(R.id.lccAction) }
    /**
     * Trimmed account text that the last validation request was sent for. A press compares the
     * field against it, so editing the account after validation forces a new validation instead of
     * paying an unchecked account.
     */
    private var validatedAccount: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lcc)
        // The SERVICE extra is looked up in VasServices.SERVICES; when the extra is missing or has
        // no entry, no service is set.
        intent.getStringExtra("SERVICE")?.let { VasServices.SERVICES[it] }?.let { viewModel.setService(it) }
        // Marking the account validated and relabelling the button lets the next press get past
        // the validation branch of the click handler.
        viewModel.lAccountValidation.observe(this, Observer {
            findViewById<TextView>(R.id.lccCustomer).text = it
            viewModel.setSmartCardIsValidated(true)
            button.text = "Pay"
        })
        viewModel.errorWatcher.observe(this, Observer { showError(it) })
        // A null record is ignored. APPROVED in any letter case maps to status 1 with error false,
        // and anything else maps to 0 with true. The message falls back to the transaction status,
        // and an amount of "1500.75" becomes 1500 while an unparsable one becomes 0.
        viewModel.paymentResponseLiveData.observe(this, Observer { record ->
            record ?: return@Observer
            val approved = record.transactionStatus.equals("APPROVED", true)
            val response = LCCPurchaseResponse(if (approved) 1 else 0, !approved, record.vasResponse?.message ?: record.transactionStatus,
                    "LCC toll", record.transactionCore.customerName, record.transactionCore.identity, "lcc", record.vasResponse?.sequence ?: "",
                    record.vasResponse?.reference ?: "", record.transactionCore.amount.toDoubleOrNull()?.toInt() ?: 0, "", "", "MOBILE",
                    record.transactionCore.sdate, record.vasResponse?.reference ?: "")
            // The raw amount string is passed as its own extra, next to the integer amount inside
            // the response.
            startActivity(Intent(this, LCCResultActivity::class.java).putExtra("result", response).putExtra("amount", record.transactionCore.amount))
            finish()
        })
        // The branches are checked in order. A blank account stops everything, and an unvalidated
        // or changed account is validated before amount and phone are looked at. Only a validated
        // account with an amount above zero and a phone of at least 11 characters reaches the
        // payment option.
        button.setOnClickListener {
            val entered = account.text.toString().trim()
            when {
                account.text.isBlank() -> account.error = "Enter the toll account"
                viewModel.isAccountValidated.value != true || entered != validatedAccount -> {
                    validatedAccount = entered
                    // Clearing the flag before the new request keeps a press made before the
                    // answer arrives from paying on the old validation.
                    viewModel.setSmartCardIsValidated(false)
                    viewModel.validateSmartCardCode(entered)
                }
                (amount.text.toString().toDoubleOrNull() ?: 0.0) <= 0 -> amount.error = "Enter the amount"
                phone.text.length < 11 -> phone.error = "Enter the phone number"
                else -> showPaymentOption(PaymentOption.Mode.PAY, 0, account.text.toString(), true, amount.text.toString())
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without data, is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == PaymentOptionActivity.REQUEST_CODE) showPinEntry()
        // The PIN comes from the pin_data extra, empty when absent. The password is empty, the
        // method is CASH, and the customer name is read from the view model's fullName rather than
        // the displayed text.
        if (requestCode == 1009) viewModel.subscribe(data.getStringExtra("pin_data") ?: "", "", PaymentMethod.CASH.paymentMethod,
                account.text.toString().trim(), amount.text.toString().trim(), viewModel.fullName, phone.text.toString().trim())
    }
}

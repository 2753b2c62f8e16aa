/*
 * Buys Smile internet. The SERVICE extra must name a SERVICES entry, or the screen closes, and its
 * first product is set on the view model. Validating shows the account name, and Confirm stores it
 * in accountName, which both bundle selection and Proceed require. Proceed opens the
 * payment-option screen. Its result stores the option and card, then asks for the PIN. The PIN
 * result stores the encrypted PIN and calls pay, which takes the wallet, NQR or card path for a
 * bundle or a top-up. Progress, error and payment LiveData from the view model drive the dialogs
 * and the summary screen.
 */
package com.quavirex.payviceforagents.vas.internet

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.BaseServiceActivity
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.baseimpl.viewmodel.SmileServiceViewModel
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.network.NQRServices
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/**
 * Smile internet: validate the account, then buy a bundle or top up an amount, paid by the chosen
 * option after the PIN (SmileServiceViewModel does the calls).
 */
class SmileActivity : BaseServiceActivity() {
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(application)).get(SmileServiceViewModel::class.java)
    }
    private val accountEdit by lazy { findViewById<EditText>(R.id.accountEdit) }
    private val bundlesRadBtn by lazy { findViewById<RadioButton>(R.id.bundlesRadBtn) }
    private val amountEdit by lazy { findViewById<EditText>(R.id.amountEdit) }
    private val phoneEdit by lazy { findViewById<EditText>(R.id.phoneEdit) }
    private val selectableAmountText by lazy { findViewById<TextView>(R.id.selectableAmountText) }
    private var accountName: String? = null
    private var bundle: SmileModel.Bundle? = null
    /**
     * Stays WALLET until the payment-option screen returns a choice.
     */
    private var paymentOption = PaymentOption.WALLET
    private var card: Card? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_smile)
        // A missing or unknown SERVICE extra finishes the screen before products[0] is read.
        service = VasServices.SERVICES[intent.getStringExtra("SERVICE")] ?: return finish()
        viewModel.setProduct(service.products[0])
    }

    override fun initControls() {
        super.initControls()
        findViewById<Button>(R.id.validateBtn).setOnClickListener {
            // Each press clears the confirmed name, so a changed account number must be confirmed
            // again. Cancel in the dialog leaves it null.
            accountName = null
            if (accountEdit.text.isBlank()) accountEdit.error = "Enter Smile account" else viewModel.validate(accountEdit.text.toString())
        }
        viewModel.onValidateAccount().observe(this, Observer { name ->
            AlertDialog.Builder(this).setTitle("Validated").setMessage("Account Name: $name")
                    .setPositiveButton("Confirm") { _, _ -> accountName = name }
                    .setNegativeButton(android.R.string.cancel, null).show()
        })
        findViewById<View>(R.id.selectAmountLayout).setOnClickListener {
            // Bundles are listed only for an account confirmed in the validation dialog.
            if (accountName == null) return@setOnClickListener showError(Throwable("Validate the account first"))
            // The index picked in the list goes to setBundleSelection. The chosen bundle comes
            // back through observeSelectedBundle.
            viewModel.getBundles(accountEdit.text.toString()).observe(this, Observer { bundles ->
                bundles?.let {
                    AlertDialog.Builder(this).setTitle("Select bundle")
                            .setItems(it.map { b -> "${b.name} - ₦${b.price} (${b.validity})" }.toTypedArray()) { _, which ->
                                viewModel.setBundleSelection(which)
                            }.show()
                }
            })
        }
        viewModel.observeSelectedBundle().observe(this, Observer {
            bundle = it
            selectableAmountText.text = "${it?.name} - ₦${it?.price}"
        })
        findViewById<Button>(R.id.proceedBtn).setOnClickListener {
            // Bundle mode takes the bundle's price, or 0 when none is chosen. Top-up mode parses
            // the typed amount, so "abc" or "" gives 0, which leads to "Invalid amount".
            val amount = if (bundlesRadBtn.isChecked) bundle?.price ?: 0 else amountEdit.text.toString().toIntOrNull() ?: 0
            when {
                accountName == null -> showError(Throwable("Validate the account first"))
                amount <= 0 -> showError(Throwable(if (bundlesRadBtn.isChecked) "Select a bundle" else "Invalid amount"))
                // The payment options open only when the phone input passes
                // Helper.isValidPhoneInput.
                Helper.isValidPhoneInput(phoneEdit) ->
                    showPaymentOption(PaymentOption.Mode.PAY, amount, accountEdit.text.toString())
            }
        }
        viewModel.onProgressUpdate().observe(this, Observer { it?.let { p -> showProgressDialog(p.first, p.second) } })
        viewModel.onError().observe(this, Observer { showProgressDialog(false); showError(it) })
        viewModel.observePaymentResponse().observe(this, Observer { it?.let { r -> lunchSummaryActivity(r) } })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, so the earlier option and PIN
        // stay as they were.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == PaymentOptionActivity.REQUEST_CODE) {
            paymentOption = data.getSerializableExtra("option") as PaymentOption
            // as? leaves card null when the option screen returns no card.
            card = data.getSerializableExtra("selected_card") as? Card
            showPinEntry()
        } else if (requestCode == 1009) {
            // The PIN result stores pin_data in the inherited encryptedUserPin before pay reads
            // it.
            encryptedUserPin = data.getStringExtra("pin_data")
            pay()
        }
    }

    /**
     * Reads the fields when payment starts, not when Proceed was pressed, so edits made in between
     * are what get sent.
     */
    private fun pay() {
        val account = accountEdit.text.toString()
        val phone = phoneEdit.text.toString()
        val isBundle = bundlesRadBtn.isChecked
        val amount = amountEdit.text.toString()
        when (paymentOption) {
            // The wallet path sends PaymentMethod.CASH for both subscribe and topUp.
            PaymentOption.WALLET -> if (isBundle) viewModel.subscribe(account, encryptedUserPin, PaymentMethod.CASH, phone)
            else viewModel.topUp(account, encryptedUserPin, amount.toInt(), phone, PaymentMethod.CASH)
            PaymentOption.NQR -> {
                // The NQR path builds the purchase details without paying. generateNqr takes the
                // amount from the details' second element, and its label is "Smile" or "Smile
                // topup", matching the product names in VasServices.
                val details = if (isBundle) viewModel.getSmile("subscription", encryptedUserPin, phone, PaymentMethod.NQR.paymentMethod, account)
                else viewModel.getSmileTopup("topup", encryptedUserPin, phone, PaymentMethod.NQR.paymentMethod, account, amount)
                generateNqr(details.second?.amount, details, NQRServices.INTERNET.name, if (isBundle) "Smile" else "Smile topup")
            }
            else -> {
                // Any option other than WALLET or NQR takes the card path, with a
                // DebitCardProcessor holding the encrypted PIN and the chosen card.
                val processor = DebitCardProcessor(this, encryptedUserPin)
                if (isBundle) viewModel.subscribeWithCard(account, card, processor, phone, PaymentMethod.CARD)
                else viewModel.topUpWithCard(account, amount.toInt(), card, processor, phone, PaymentMethod.CARD)
            }
        }
    }

    /**
     * The product is fixed in onCreate, so this screen has no product selection, no history list
     * and no service image. Only the subtitle view is supplied.
     */
    override fun onSelectProduct(product: Service.Product) {}
    override fun getHistoryLayout(): View? = null
    override fun getHistoryListView(): RecyclerView? = null
    override fun getSubTitleView(): TextView? = findViewById(R.id.subTitleText)
    override fun getServiceImageView(): ImageView? = null
}

/*
 * Lets the user choose how to pay for, or fund, an amount and hands that choice back to the
 * activity that started it. onCreate reads the beneficiary, amount, mode and wallet-only flags
 * from the launching intent, then initializeControls fills the labels, disables options by mode
 * and wires the rows and radios so that checking one radio unchecks the others and records
 * paymentOption. Checking the linked-card radio opens SelectCardActivity; onActivityResult keeps
 * the returned Card, and getCardPin attaches a PIN typed into a dialog. Proceed, once
 * isValidInputs passes, returns paymentOption and, when a card with a PIN is selected, that card
 * too.
 */
package com.quavirex.payviceforagents.activities

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.fragments.CardPinEntryFragment
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import kotlinx.android.synthetic.main.activity_payment_option.*

class PaymentOptionActivity : BaseActivity() {
    // Lazy, so the preference is read once, on first use in initializeControls; the string is
    // parsed as a Double and truncated, so "100.75" gives a fee of 100.
    private val convenienceFee: Int by lazy {
        Helper.getPreference(this, Helper.COMMISSION_KEY, Helper.default_commission).toDouble().toInt()

    }
    // Stays null until onActivityResult builds or receives a card; the PIN is added to it later by
    // getCardPin.
    private var card: Card? = null

    private var justWallet: Boolean = false
    private var justWallet_mpos: Boolean = false
    // Assigned in onCreate before initializeControls reads it in the when block.
    private lateinit var mode: PaymentOption.Mode
    private var paymentOption = PaymentOption.WALLET
    private var amount = ""
    private var modeText = ""
    private var beneficiary = ""

    companion object {
        const val REQUEST_CODE = 300
        const val RESULT_OPTION = "option"
        const val RESULT_CARD = "selected_card"
        const val EXTRA_BENEFICIARY = "beneficiary"
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_MODE = "mode"
        const val JUST_WALLET = "just_wallet"
        const val JUST_WALLET_MPOS = "just_wallet_Mpos"
        const val GET_PIN = "get pin"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_option)
        intent?.let {
            beneficiary = it.getStringExtra(EXTRA_BENEFICIARY)
            amount = it.getStringExtra(EXTRA_AMOUNT)
            // A missing extra, or one that is not a Mode, falls back to PAY.
            mode = it.getSerializableExtra(EXTRA_MODE) as? PaymentOption.Mode
                    ?: PaymentOption.Mode.PAY
            justWallet = it.getBooleanExtra(JUST_WALLET, false)
            justWallet_mpos = it.getBooleanExtra(JUST_WALLET_MPOS, false)
        }
        initializeControls()
    }

    private fun initializeControls() {

        //get wallet balance
        walletBalanceText.text = Helper.getPreference(this, Helper.BALANCE, "")


        //set payment amount
        amountText.text = "₦ $amount"
        beneficiaryText.text = beneficiary

        //set convenience fee
        convenienceFeeText.text = "₦ $convenienceFee"

        if (justWallet) {
            without_wallet.visibility = View.GONE
        }

        if (justWallet_mpos) {
            radQRLayout.visibility = View.GONE
        }

        // FUND labels the screen "Fund" and disables the wallet row and radio; REPEAT keeps "Pay"
        // but disables the linked-card, debit-card and mPOS options, which leaves wallet and QR.
        when (mode) {
            PaymentOption.Mode.FUND -> {
                modeText = "Fund"
                radWalletLayout.isEnabled = false
                radPayWithWallet.isEnabled = false

            }
            else -> {
                modeText = "Pay"
                if (mode == PaymentOption.Mode.REPEAT) {
                    radLinkedCardLayout.isEnabled = false
                    radPayWithLinkedCard.isEnabled = false
                    radDebitCardLayout.isEnabled = false
                    radPayWithDebitCard.isEnabled = false
                    radLinkedMposLayout.isEnabled = false
                    radPayWithMPOS.isEnabled = false
                }
            }
        }

        modeTextView.text = "$modeText With"
        // Shows amount plus fee, e.g. amount "500" with fee 100 passes "600.0" to
        // getFormattedAmount, and any "N" in its result is stripped so only the ₦ prefix remains.
        proceedBtn.text = String.format("%s ₦ %s", modeText, getFormattedAmount((amount.toDouble() + convenienceFee).toString())?.replace("N", ""))


        //handle proceed button action
        proceedBtn.setOnClickListener {
            if (isValidInputs()) {
                val data = Intent()
                data.putExtra(RESULT_OPTION, paymentOption)
                // The card goes into the result only when it already has a PIN and a card radio is
                // checked; otherwise the caller gets just RESULT_OPTION.
                card?.let {
                    if (card?.pin != null) {
                        if (radPayWithDebitCard.isChecked
                                || radPayWithLinkedCard.isChecked) {
                            data.putExtra(RESULT_CARD, card)
                        }
                    }
                }
                setResult(Activity.RESULT_OK, data)
                this@PaymentOptionActivity.finish()
            }
        }

        //handle radio button selection
        RxView.clicks(radWalletLayout).map { radPayWithWallet.isChecked = true }.subscribe()
        // Tapping a row checks its radio, which fires that radio's checkedChanges subscriber
        // below; the debit-card and linked-card rows only show an "Unavailable" toast instead.
        RxView.clicks(radQRLayout).map { radPayWithNQR.isChecked = true }.subscribe()
        RxView.clicks(radDebitCardLayout).map { Toast.makeText(this, "Unavailable", Toast.LENGTH_SHORT).show() }.subscribe()
        RxView.clicks(radLinkedCardLayout).map {
            Toast.makeText(this, "Unavailable", Toast.LENGTH_SHORT).show()
        }.subscribe()
        RxView.clicks(radLinkedMposLayout).map { radPayWithMPOS.isChecked = true }.subscribe()
        // Exclusivity is kept by hand: each subscriber acts only on true, sets paymentOption and
        // unchecks the other radios; those unchecks emit false to their subscribers, which then do
        // nothing.
        RxCompoundButton.checkedChanges(radPayWithDebitCard).subscribe {
            checked ->
            if (checked) {
                paymentOption = PaymentOption.DEBIT_CARD
                radPayWithLinkedCard.isChecked = false
                radPayWithWallet.isChecked = false
                radPayWithMPOS.isChecked = false
            }
        }

        RxCompoundButton.checkedChanges(radPayWithLinkedCard).subscribe {
            checked ->
            if (checked) {
                // Request code 230 is the one matched in onActivityResult to receive the chosen
                // card.
                paymentOption = PaymentOption.LINKED_CARD
                radPayWithWallet.isChecked = false
                radPayWithDebitCard.isChecked = false
                radPayWithMPOS.isChecked = false
                // Redirect To Linked card page
                startActivityForResult(
                        Intent(this, SelectCardActivity::class.java),
                        230)
            }
        }

        RxCompoundButton.checkedChanges(radPayWithWallet).subscribe { checked ->
            if (checked) {
                paymentOption = PaymentOption.WALLET
                radPayWithDebitCard.isChecked = false
                radPayWithLinkedCard.isChecked = false
                radPayWithNQR.isChecked = false
                radPayWithMPOS.isChecked = false
            }
        }

        RxCompoundButton.checkedChanges(radPayWithNQR).subscribe {
            checked ->
            if (checked) {
                paymentOption = PaymentOption.NQR
                radPayWithWallet.isChecked = false
                radPayWithLinkedCard.isChecked = false
                radPayWithDebitCard.isChecked = false
                radPayWithMPOS.isChecked = false
            }
        }

        RxCompoundButton.checkedChanges(radPayWithMPOS).subscribe {
            checked ->
            if (checked) {
                paymentOption = PaymentOption.MPOS
                radPayWithLinkedCard.isChecked = false
                radPayWithWallet.isChecked = false
                radPayWithDebitCard.isChecked = false
                radPayWithNQR.isChecked = false
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menuInflater.inflate(R.menu.default_activity_menu, menu)
        // The shared menu's print item has no use on this screen, so it is hidden.
        menu.findItem(R.id.action_print2).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_cancel -> {
                finish()
            }
        }
        // Cancel finishes the activity without calling setResult, so the caller sees the default
        // cancelled result; the item is still passed on to super.
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Expects the card fields as string extras; the expiry "07/26" splits on the slash into
        // month "07" and year "26", after which a PIN is requested.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK && data?.getStringExtra("card_expiry") != null) {
                val cardHolderName = data.getStringExtra("card_holder_name")
                val cardNumber = data.getStringExtra("card_number")
                val expiry = data.getStringExtra("card_expiry")
                val cvv = data.getStringExtra("card_cvv")
                card = Card()
                card?.cardHolder = cardHolderName
                card?.PAN = cardNumber
                card?.CVV = cvv
                // expiry comes as "MM/YY"
                val expiryData = expiry.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                card?.expiryMonth = expiryData[0]
                card?.expiryYear = expiryData[1]
                getCardPin()
            } else {
                // Without a usable result the debit radio is unchecked so the screen does not show
                // a card that was never entered.
                radPayWithDebitCard.isChecked = false
            }
        }
        if (requestCode == 230) {
            if (resultCode == Activity.RESULT_OK) {
                // The selected card arrives as a serializable extra under "card_data"; a cancelled
                // pick unchecks the linked-card radio instead.
                card = data?.getSerializableExtra("card_data") as Card
                getCardPin()
            } else {
                radPayWithLinkedCard.isChecked = false
            }
        }
    }

    // The dialog's PIN is observed with this activity as lifecycle owner; the first non-null value
    // closes the dialog and is stored on card, and nothing is stored while card is null.
    private fun getCardPin() {
        val pinDialogFragment = CardPinEntryFragment()
        pinDialogFragment.getPin().observe(this, Observer {
            if (it != null) {
                pinDialogFragment.dismiss()
                card?.pin = it
            }
        })
        pinDialogFragment.show(supportFragmentManager, "PinDialog")
    }

    private fun isValidInputs(): Boolean {
        // At least one of the five radios must be checked; otherwise a snackbar is shown and the
        // activity stays open.
        if (!(radPayWithLinkedCard.isChecked || radPayWithWallet.isChecked || radPayWithDebitCard.isChecked || radPayWithMPOS.isChecked || radPayWithNQR.isChecked)) {
            Helper.showSnackBar(walletBalanceText, "Please select a payment method")
            return false
        }
        return true
    }
}

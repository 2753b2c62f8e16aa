/*
 * Shows one stored transaction again so it can be repeated with a new amount, then hands off to
 * the payment options. The record reaches the fragment only through its arguments bundle, which
 * newInstance fills. onViewCreated copies the record's service, type, beneficiary and amount into
 * the views. proceed validates the edited amount and passes it with the same beneficiary to
 * showPaymentOption.
 */
package com.quavirex.payviceforagents.fragments

import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatButton
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.ButterKnife
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.print.getJustAmount
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.showPaymentOption

/**
 * Repeats a purchase of the on-device history (argument "record"): its product and beneficiary are
 * shown, the amount can be changed, and proceed opens the payment options in REPEAT mode.
 */
class RepeatTransactionFragment : Fragment() {
    @JvmField var subTitleText: TextView? = null
    @JvmField var mainLayout: NestedScrollView? = null
    @JvmField var mainLayout2: LinearLayout? = null
    @JvmField var productOptionText: TextView? = null
    @JvmField var productOption: TextView? = null
    @JvmField var phoneText: TextView? = null
    @JvmField var beneficiaryText: TextView? = null
    @JvmField var amountTIL: TextInputLayout? = null
    @JvmField var amountEdit: EditText? = null
    @JvmField var proceedButton: AppCompatButton? = null

    /**
     * This is read lazily on first use. A fragment not created through newInstance has no
     * arguments, so the !! throws there.
     */
    private val record by lazy { arguments!!.getSerializable(RECORD) as AllTransactionResponse }

    companion object {
        const val RECORD = "record"

        fun newInstance(record: AllTransactionResponse) = RepeatTransactionFragment().apply {
            arguments = Bundle().apply { putSerializable(RECORD, record) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_repeat_transaction, container, false).also { ButterKnife.bind(this, it) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subTitleText!!.text = record.service.trim()
        productOption!!.text = record.serviceType
        beneficiaryText!!.text = beneficiary()
        // A stored amount may hold several parts separated by "|", and only the first part is
        // shown. For example, "500|20" puts "500" through getJustAmount.
        amountEdit!!.setText(record.transactionCore.amount.split("|")[0].getJustAmount())
    }

    /**
     * The identity is used unless it is empty or the literal "N/A", in which case the phone number
     * is used. The history adapter picks the beneficiary by the same rule.
     */
    private fun beneficiary() = record.transactionCore.identity.takeUnless { it == "N/A" || it.isEmpty() } ?: record.transactionCore.phone

    fun proceed() {
        // Blank, non-numeric, zero and negative input all stop here with the error shown. Valid
        // input clears any earlier error before moving on.
        val amount = amountEdit!!.text.toString().trim().toDoubleOrNull()
        if (amount == null || amount <= 0) {
            amountTIL!!.error = getString(R.string.wallet_invalid_amount)
            return
        }
        amountTIL!!.error = null
        // The amount is passed as a whole number with the fraction dropped, so 150.75 is sent as
        // "150".
        activity!!.showPaymentOption(PaymentOption.Mode.REPEAT, 0, beneficiary(), amt = amount.toInt().toString())
    }
}

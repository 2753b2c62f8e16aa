/*
 * A two-tap flow on proceedButton. While productCode is empty, a tap checks the amount and asks
 * the view model for a lookup; a successful "00" reply fills productCode, the fee text and the
 * button label, so the next tap pays. Transfers pay through the payment-option and PIN screens,
 * whose results come back in onActivityResult. Withdrawals either show an NQR code or start an
 * mPOS processor activity for request 2000. Finished payments open the summary screen, and view
 * model errors go to showError.
 */
package com.quavirex.payviceforagents.transfer

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.util.Pair
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.VasPurchaseProcessor
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.vicebanking.model.TransferHeaders
import com.quavirex.payviceforagents.vas.vicebanking.model.VasTransRequestModel
import com.quavirex.payviceforagents.vas.vicebanking.model.VasTransferRequestModel
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payviceforagents.vas.vicebanking.viewmodel.ViceBankingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.poslib.utils.AccountType
import org.jetbrains.anko.alert

/**
 * Takes the amount. A transfer looks the account up (name and fee), then pays from the wallet
 * after the PIN; a withdrawal looks the fee up, then the customer pays by card on the mPOS
 * reader or by NQR.
 */
class TransferAmountEntry : BaseActivity() {
    enum class TRANSACTION_TYPE { TRANSFER, WITHDRAWAL }

    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(application)).get(ViceBankingViewModel::class.java)
    }
    private val type by lazy {
        intent.getSerializableExtra("transfer_type") as? TRANSACTION_TYPE ?: TRANSACTION_TYPE.TRANSFER
    }
    private val amountEditText by lazy { findViewById<EditText>(R.id.amountEditText) }
    private val lookupResult by lazy { findViewById<TextView>(R.id.lookupResult) }
    private val proceedButton by lazy { findViewById<Button>(R.id.proceedButton) }
    /**
     * Empty until a lookup succeeds and never cleared afterwards, so it is both the product sent
     * with the payment and the switch between lookup and pay.
     */
    private var productCode = ""
    /**
     * Set by the withdrawal dialog before validation, so the reply observer and pay() know which
     * way the customer pays.
     */
    private var byNqr = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_amount_entry)
        findViewById<TextView>(R.id.transferDetails).text = if (type == TRANSACTION_TYPE.TRANSFER)
            "Transfer to ${intent.getStringExtra("bank name")} ${intent.getStringExtra("account number")}"
        else if (intent.getBooleanExtra("is Wallet Funding", false)) "Fund the wallet from a customer's card or NQR"
        else "Cash withdrawal"
        proceedButton.setOnClickListener { if (productCode.isEmpty()) lookup() else pay() }
        viewModel.lTransferValidationResponse.observe(this, Observer { response ->
            if (response != null && response.responseCode.trim() == "00") {
                productCode = response.data.productCode
                lookupResult.text = "Account name: ${response.data.name}\nFee: N${response.data.convenienceFee}"
                // The label shows the two parts side by side, not their sum, e.g. "Pay N5000 +
                // N10".
                proceedButton.text = "Pay N${amount()} + N${response.data.convenienceFee}"
            } else response?.let { showError(Throwable(it.message)) }
        })
        viewModel.lWithdrawalValidationResponse.observe(this, Observer { response ->
            if (response != null && response.responseCode.trim() == "00") {
                productCode = response.data.productCode
                lookupResult.text = "Fee: N${response.data.convenienceFee}\nWallet receives: N${response.data.amountSettled}"
                proceedButton.text = if (byNqr) "Show NQR code" else "Pay by card"
            } else response?.let { showError(Throwable(it.message)) }
        })
        // Both payment replies go straight to the summary screen; null values are skipped.
        viewModel.lTransferPaymentResponse.observe(this, Observer { it?.let { record -> lunchSummaryActivity(record) } })
        viewModel.lWithdrawalPaymentResponse.observe(this, Observer { it?.let { record -> lunchSummaryActivity(record) } })
        viewModel.errorWatcher.observe(this, Observer { showError(it) })
    }

    private fun amount() = amountEditText.text.toString().trim()

    private fun lookup() {
        // Blank, non-numeric, zero or negative amounts stop here: "abc" reads as 0.0 and is
        // refused, while "12.5" passes.
        if ((amount().toDoubleOrNull() ?: 0.0) <= 0) {
            amountEditText.error = "Enter the amount"
            return
        }
        if (type == TRANSACTION_TYPE.TRANSFER) {
            viewModel.validateAccountForTransfer(intent.getStringExtra("account number") ?: "", amount(),
                    intent.getStringExtra("bank code") ?: "", "transfer")
        } else alert {
            title = "Customer pays by"
            positiveButton("Card (mPOS)") { byNqr = false; viewModel.validateAccountForWithdrawal(amount(), "withdrawal") }
            negativeButton("NQR") { byNqr = true; viewModel.validateAccountForNqrWithdrawal(amount(), NQR.NQR_WITHDRAWAL.type) }
        }.show()
    }

    private fun pay() {
        when {
            // The transfer moves on to the payment-option screen. Its OK result below opens PIN
            // entry, and the result under 1009 brings the PIN that makes the transfer.
            type == TRANSACTION_TYPE.TRANSFER -> showPaymentOption(PaymentOption.Mode.PAY, 0, intent.getStringExtra("account number") ?: "", true, amount())
            // The NQR payload bundles a new client reference, the location, the IMEI and the
            // looked-up productCode, paired with core details marked NQR.
            byNqr -> generateNqr(amount(), Pair(ViceBankingModel.NQRWithdrawalPaymentData(StringUtils.getClientRef(this, ""),
                    gps = PfmStateGenerator.getLocation(this), imei = SecureStorage.retrieve(Helper.IMEI, ""), productCode = productCode),
                    coreDetails(PaymentMethod.NQR.name)), NQR.NQR_WITHDRAWAL.type, NQR.NQR_WITHDRAWAL.name)
            else -> payByCard()
        }
    }

    /**
     * Used by both withdrawal routes; a missing wallet ID or phone extra becomes an empty string.
     */
    private fun coreDetails(paymentMethod: String) = TransactionCoreDetails(amount(), "Cash withdrawal",
            SharedPreferenceUtils.getPayviceWalletId(this) ?: "", intent.getStringExtra("phone") ?: "", "Withdrawal", paymentMethod = paymentMethod)

    /** The customer's card pays on the mPOS reader, which sends the withdrawal payment along to the VAS server. */
    private fun payByCard() {
        val termId = SecureStorage.retrieve(Helper.VIRTUAL_TID, "")
        val body = ViceBankingModel.WithdrawalPaymentRequest(Channel.MOBILE.name, StringUtils.getClientRef(this, ""), PaymentMethod.CARD.name,
                productCode, PfmStateGenerator.getLocation(this), SecureStorage.retrieve(Helper.IMEI, ""), service = "withdrawal")
        // The headers carry the content type, Util.encode of this same body's JSON, and the
        // session token.
        val headers = TransferHeaders(Helper.getContentType(), Util.encode(Gson().toJson(body)), MyApplication.getToken())
        val model = VasTransRequestModel(VasTransferRequestModel(body, headers, RetrofitClient.baseUrl + "v1/vas/vicebanking/withdrawal/payment",
                "journalMeantToBeReplacedInPostLibHostLib", "POST", termId))
        // A stored termType of "newland", in any case, picks VasPurchaseProcessor and the NEWLAND
        // prefix; anything else, including nothing stored, picks MfVaspurchaseProcessor.
        val newland = SecureStorage.retrieve("termType", "").equals("newland", true)
        // Ref_Code joins the prefix, wallet ID, "Withdrawal" and terminal ID with "~", e.g.
        // NEWLAND-MPOS~W1~Withdrawal~T9, and a null wallet ID appears as the text "null". The
        // amount goes in hundredths, so 12.50 becomes 1250.
        val intent = Intent(this, if (newland) VasPurchaseProcessor::class.java else MfVaspurchaseProcessor::class.java)
                .putExtra("account_type", AccountType.DEFAULT_UNSPECIFIED)
                .putExtra("Ref_Code", (if (newland) "NEWLAND-MPOS~" else "DORVAFEN-MPOS~") + SharedPreferenceUtils.getPayviceWalletId(this) + "~Withdrawal~" + termId)
                .putExtra("transaction_amount", ((amount().toDoubleOrNull() ?: 0.0) * 100).toLong())
                .putExtra("additional_amount", 0L)
                .putExtra("vas_transaction", Gson().toJson(model))
                .putExtra("core_details", coreDetails(PaymentMethod.CARD.name))
        // Request 2000 is matched in onActivityResult, which hands the processor's result on
        // toward the view model.
        startActivityForResult(intent, 2000)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without data, ends here for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            PaymentOptionActivity.REQUEST_CODE -> showPinEntry()
            1009 -> viewModel.doTransfer(intent.getStringExtra("phone") ?: "", data.getStringExtra("pin_data") ?: "", productCode,
                    "transfer", intent.getStringExtra("narration") ?: "", PaymentMethod.CASH.name, intent.getStringExtra("bank name") ?: "")
            // A result extra of another type casts to null, and nothing happens. Otherwise
            // apportionPaymentResponse gets it together with the view model's
            // withdrawalPaymentResponse and error.
            2000 -> @Suppress("UNCHECKED_CAST") (data.getSerializableExtra("result") as? Result<AllTransactionResponse>)
                    ?.apportionPaymentResponse(viewModel.withdrawalPaymentResponse, viewModel.error)
        }
    }
}

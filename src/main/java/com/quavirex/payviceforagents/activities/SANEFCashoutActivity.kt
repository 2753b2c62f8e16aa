/*
 * Runs a cash-code payout in two taps that share one non-cancelable progress dialog. Validate
 * checks that the code is present and the account has ten digits, then asks the server for the
 * code's amount. It shows that amount, prefills the amount field in naira and reveals the approve
 * section. Approve converts the typed naira to kobo and sends the approval. A successful answer
 * opens the summary-and-print screen and closes this one.
 */
package com.quavirex.payviceforagents.activities

import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.NetworkCallback
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.utils.SanefHelper

/**
 * Pays a customer's SANEF cash code out in cash: the code is validated for the account, the agent
 * pays out its amount, and the cash-out receipt follows. An approval whose answer is lost is
 * requeried before the agent is told it failed.
 */
class SANEFCashoutActivity : BaseActivity() {
    /**
     * This one dialog is shown before every request and dismissed only in the callbacks, including
     * after a requery.
     */
    private val progress by lazy { ProgressDialog(this).apply { setMessage("Please wait..."); setCancelable(false) } }
    private fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()
    /**
     * Converts kobo to naira text without exponent notation. For example, 150050 becomes "1500.5",
     * and 150000 becomes "1500" rather than 1.5E+3.
     */
    private fun naira(kobo: Long) = kobo.toBigDecimal().movePointLeft(2).stripTrailingZeros().toPlainString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sanef_cashout)
        supportActionBar?.title = "SANEF Cash-out"
        findViewById<View>(R.id.validateButton).setOnClickListener {
            // Validation stops at the first bad field. A blank code is checked before the account
            // number.
            if (text(R.id.cashCodeEdit).isEmpty()) return@setOnClickListener findViewById<EditText>(R.id.cashCodeEdit).setError("Enter the cash code")
            // The account number must be exactly ten digits, so "123456789" or "12345678901" are
            // rejected.
            if (!text(R.id.accountNumberEdit).matches(Regex("\\d{10}"))) {
                return@setOnClickListener findViewById<EditText>(R.id.accountNumberEdit).setError("Enter the 10-digit account number")
            }
            progress.show()
            // The code and account are read from the fields again at approve time. Editing them
            // after validation sends the edited values.
            SanefHelper.validateCashCode(SANEFModel.ValidateCashCodeRequest(terminalID, userId, text(R.id.cashCodeEdit),
                    text(R.id.accountNumberEdit)), callback { response ->
                findViewById<TextView>(R.id.cashCodeAmountText).text = "Cash code of ${SanefHelper.convertAmountToNairaKobo(response.amount)}"
                findViewById<EditText>(R.id.amountEdit).setText(naira(response.amount))
                findViewById<View>(R.id.approveLayout).visibility = View.VISIBLE
            })
        }
        findViewById<View>(R.id.approveButton).setOnClickListener {
            // Typed naira is turned into whole kobo. For example, "1500.5" becomes 150050, and
            // "12.345" becomes 1234 because the fraction is dropped. Text that is not a number
            // shows the field error.
            val kobo = text(R.id.amountEdit).toBigDecimalOrNull()?.movePointRight(2)?.toLong() ?: return@setOnClickListener findViewById<EditText>(R.id.amountEdit).setError("Enter the amount")
            progress.show()
            SanefHelper.appproveCashCode(SANEFModel.ApproveCashCodeRequest(terminalID, userId, text(R.id.cashCodeEdit),
                    text(R.id.accountNumberEdit), kobo), callback(requeryOnFailure = true) { showReceipt(it) })
        }
    }

    /** Hands a successful answer on; an error is shown, or (for a lost approval answer) requeried first. */
    private fun callback(requeryOnFailure: Boolean = false, onSuccess: (SANEFModel.CashoutResponse) -> Unit): NetworkCallback = object : NetworkCallback {
        // The answer must be a CashoutResponse, or this cast throws.
        override fun onSuccess(data: Any) {
            progress.dismiss()
            onSuccess(data as SANEFModel.CashoutResponse)
        }

        override fun onError(data: Any) {
            // Only a Throwable (no usable answer) leads to a requery, and the progress dialog
            // stays up while it runs. A server APIError is shown at once. The requery's callback
            // passes false, so a failed requery shows its error instead of requerying again.
            if (requeryOnFailure && data is Throwable) {
                SanefHelper.requeryTransaction(SANEFModel.RequeryApprovalRequest(terminalID, userId, text(R.id.cashCodeEdit),
                        text(R.id.accountNumberEdit)), callback(false, onSuccess))
                return
            }
            progress.dismiss()
            // The dialog shows the server's message, a user-friendly text for a Throwable, or
            // "Cash-out failed".
            Helper.showInfoDialog(this@SANEFCashoutActivity, "SANEF Cash-out", when (data) {
                is SANEFModel.APIError -> data.message ?: "Cash-out failed"
                is Throwable -> RetrofitClient.getUserFriendlyException(data).message
                else -> "Cash-out failed"
            })
        }
    }

    private fun showReceipt(response: SANEFModel.CashoutResponse) {
        // The receipt takes its amount from the server's response, not from the typed amount, and
        // takes the phone from phoneEdit.
        startActivity(Intent(this, SummaryAndPrintActivity::class.java)
                .putExtra(SummaryAndPrintActivity.VAS_TRANSACTION_TYPE, SummaryAndPrintActivity.SANF_CASHOUT)
                .putExtra(SummaryAndPrintActivity.EXTRA_RESULT, response)
                .putExtra(SummaryAndPrintActivity.EXTRA_AMOUNT, naira(response.amount))
                .putExtra(SummaryAndPrintActivity.CASH_CODE, text(R.id.cashCodeEdit))
                .putExtra(SummaryAndPrintActivity.PHONE_NUMBER, text(R.id.phoneEdit)))
        // Closing here means back from the receipt does not return to the filled-in form.
        finish()
    }
}

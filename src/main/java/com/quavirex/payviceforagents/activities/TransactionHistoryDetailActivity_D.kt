/*
 * Shows the details of one wallet history entry passed in the launching intent, writing its
 * amounts, dates, references and original-transaction fields into bound text views. onCreate reads
 * the history extra, binds the views with ButterKnife, sets up the toolbar and wires the share
 * button to an optional print Result from the same intent. That Result is routed by
 * apportionPaymentResponse to the summary screen or to an error display. Without the history extra
 * the screen closes at once, and launchPopup in the companion offers the same routing from a
 * dialog.
 */
package com.quavirex.payviceforagents.activities

import android.content.Context
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.util.WalletHistotyAdapter
import com.quavirex.payviceforagents.util.showError
import kotlin.jvm.JvmField
import org.jetbrains.anko.alert

class TransactionHistoryDetailActivity_D : AppCompatActivity() {

    @BindView(R.id.history_amount_textview)
    @JvmField
    var historyAmountTextview: TextView? = null

    @BindView(R.id.history_description_textview)
    @JvmField
    var historyDescreptionTextview: TextView? = null

    @BindView(R.id.history_recipient_textview)
    @JvmField
    var historyRecipientTextview: TextView? = null

    @BindView(R.id.history_product_textview)
    @JvmField
    var historyProductTextview: TextView? = null

    @BindView(R.id.history_date_textview)
    @JvmField
    var historyDateTextview: TextView? = null

    @BindView(R.id.history_commission_textview)
    @JvmField
    var historyCommissionTextview: TextView? = null

    @BindView(R.id.history_balance_textview)
    @JvmField
    var historyBalanceTextview: TextView? = null

    @BindView(R.id.history_category_textview)
    @JvmField
    var historyCategoryTextview: TextView? = null

    @BindView(R.id.fab)
    @JvmField
    var shareFab: FloatingActionButton? = null


    /**
     * Set only from the intent extra in onCreate and null before that, so every later read depends
     * on that assignment having happened first.
     */
    var history: WalletHistotyAdapter.History? = null

    @BindView(R.id.history_hamount_textview)
    @JvmField
    var historyhamountTextview: TextView? = null

    @BindView(R.id.history_tran_reference_text)
    @JvmField
    var historyTranReferenceText: TextView? = null


    @BindView(R.id.history_orig_trans_amt_textview)
    @JvmField
    var historyTransAmountTextview: TextView? = null

    @BindView(R.id.history_orig_trans_desc_textview)
    @JvmField
    var historyTransDescTextview: TextView? = null

    @BindView(R.id.history_orig_trans_cat_textview)
    @JvmField
    var historyTransCatTextview: TextView? = null

    @BindView(R.id.history_orig_trans_product_textview)
    @JvmField
    var historyTransProductTextview: TextView? = null

    @BindView(R.id.history_orig_trans_ref_textview)
    @JvmField
    var historyTransRefTextview: TextView? = null

    @BindView(R.id.history_orig_trans_type_textview)
    @JvmField
    var historyTransTypeTextview: TextView? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before ButterKnife.bind below, or the bound fields would stay
        // null and each !! access would throw.
        this.setContentView(R.layout.activity_trans_history)


        // If the extra is missing, nothing is bound or filled and the activity finishes.
        if (this.intent.hasExtra(EXTRA_HISTORY)) {
            this.history = this.intent
                .getSerializableExtra(EXTRA_HISTORY) as WalletHistotyAdapter.History

            // The print data is read from the intent only on the first share tap. The nullable
            // cast lets a missing extra yield null instead of throwing.
            val printData by lazy {
                intent.getSerializableExtra(PRINT_DATA)
                        as Result<AllTransactionResponse>?
            }

            ButterKnife.bind(this)
            val toolbar = findViewById<Toolbar>(R.id.toolbar)
            setSupportActionBar(toolbar)
            // setSupportActionBar just above gives the activity a support action bar, so the !!
            // here relies on that call.
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)


            // The tap does nothing when no print data was supplied.
            shareFab!!.setOnClickListener {

                if (null != printData)
                    printData?.apportionPaymentResponse()
            }

            // Each money field gets the naira sign and a space before the raw value. The amount
            // also fills historyhamountTextview further down.
            this.historyAmountTextview!!.text ="\u20A6 "+this.history!!.amount
            Log.i("Details", "onCreate: " + this.history!!.amount)

            val deliminator = " "
            val dateGhosy = this.history!!.date

            // Only the date part before the first space is shown
            val fixed = dateGhosy.split(deliminator).toTypedArray()
            this.historyDateTextview!!.text = fixed[0]
            Log.i("Date", "processRecords_D: " + fixed[0])


            this.historyProductTextview!!.text = this.history!!.product
            // A beneficiary that is empty or only control characters and spaces (chars up to ' ')
            // is shown as an empty string instead of that whitespace.
            this.historyRecipientTextview!!.text = if (this.history!!.beneficiary.trim { it <= ' ' }.isEmpty()) "" else this.history!!.beneficiary
            this.historyTranReferenceText!!.text = this.history!!.transactionReference
            this.historyCommissionTextview!!.text ="\u20A6 "+this.history!!.commisionEarned

            Log.i("Details", "onCreate: " + this.history!!.commisionEarned)
            this.historyhamountTextview!!.text ="\u20A6 "+this.history!!.amount

            this.historyBalanceTextview!!.text = "\u20A6 "+this.history!!.balanceAfter

            Log.i("Details", "onCreate: " + this.history!!.balanceAfter)

            this.historyCategoryTextview!!.text = this.history!!.category

            this.historyDescreptionTextview!!.text = this.history!!.transDescription

            // Original-transaction fields are shown exactly as stored, with only the amount
            // getting the currency prefix.
            this.historyTransRefTextview!!.text = this.history!!.originalTransRef
            this.historyTransAmountTextview!!.text ="\u20A6 "+this.history!!.originalTransAmt
            this.historyTransCatTextview!!.text = this.history!!.originalTransCat
            this.historyTransTypeTextview!!.text = this.history!!.originalTransType
            this.historyTransProductTextview!!.text = this.history!!.originalTransProduct
            this.historyTransDescTextview!!.text = this.history!!.originalTransDesc

        } else {
            this.finish()
        }
    }

    /**
     * The toolbar's up arrow behaves like the back button, returning to whatever screen opened
     * this one.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                this.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens the summary screen for a successful or failed result, or shows the exception.
     */
    fun Result<out AllTransactionResponse>.apportionPaymentResponse() {
        // Success and Error both open the summary screen with their payload, Exception shows the
        // error, and any other Result does nothing.
        when (this) {

            is Result.Success -> this@TransactionHistoryDetailActivity_D.lunchSummaryActivity(this.data)
            is Result.Error -> this@TransactionHistoryDetailActivity_D.lunchSummaryActivity(this.error)

            is Result.Exception -> this@TransactionHistoryDetailActivity_D.showError(this.exception)

            else -> {
            }
        }
    }

    companion object {

        /**
         * Key the caller must use for the serializable History. Without it the screen finishes
         * immediately.
         */
        const val EXTRA_HISTORY = "history"


        /**
         * Key for the optional serialized Result that the share button routes.
         */
        const val PRINT_DATA = "print_data"

        /** Offers the receipt of a history row without opening its detail screen. */
        fun launchPopup(context: Context, printData: Result<AllTransactionResponse>, activity: AppCompatActivity) {
            // The dialog is built from context, but the summary screen or error is started from
            // activity. Unlike the share button path, it passes false as the second argument.
            context.alert {
                title = "Transaction"
                positiveButton("View receipt") {
                    when (printData) {
                        is Result.Success -> activity.lunchSummaryActivity(printData.data, false)
                        is Result.Error -> activity.lunchSummaryActivity(printData.error, false)
                        is Result.Exception -> activity.showError(printData.exception)
                    }
                }
                // Close only dismisses the dialog, with no other effect.
                negativeButton("Close") { it.dismiss() }
            }.show()
        }
    }
}

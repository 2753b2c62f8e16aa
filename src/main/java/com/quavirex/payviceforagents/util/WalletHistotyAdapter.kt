/*
 * Turns wallet transactions from the history model into list rows. Each bind converts its row with
 * toHistory into a Serializable History, with amounts formatted and the date rewritten. It fills
 * the row's views from that History and sets a tap that passes the same History to
 * WalletHistoryDetail under EXTRA_HISTORY. The title and beneficiary text come from
 * TransactionHistotyAdapter's helpers. The companion functions carry @JvmStatic, so Java code can
 * call them without an instance.
 */
package com.quavirex.payviceforagents.util

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.activities.WalletHistoryDetail
import java.io.Serializable
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale

/** Rows of the wallet history: product, amount, credit or debit, date; a tap opens WalletHistoryDetail. */
class WalletHistotyAdapter(val context: Context?, val historyList: MutableList<TransactionHistoryModel.Transactions>) :
        RecyclerView.Adapter<WalletHistotyAdapter.Holder>() {

    /** What the detail screens show of one transaction. */
    class History : Serializable {
        /**
         * Every field is a non-null String that defaults to "", and the class is Serializable so
         * it can travel as an Intent extra.
         */
        var transactionType = ""
        var product = ""
        var status = ""
        var type = ""
        var transactionReference = ""
        var amount = ""
        var commisionEarned = ""
        var wallet_Id = ""
        var balanceAfter = ""
        var category = ""
        var transDescription = ""
        var billerName = ""
        var beneficiary = ""
        var originalTransRef = ""
        var originalTransAmt = ""
        var originalTransCat = ""
        var originalTransType = ""
        var originalTransProduct = ""
        var originalTransDesc = ""
        var date = ""
        /**
         * Set at the end of toHistory, from type and category.
         */
        var isPurchase = false
    }

    companion object {
        /** "1500" → "1,500.00"; empty or unreadable amounts show as "0.00". */
        @JvmStatic
        fun returnAmountToDisplay(amount: String?): String =
                DecimalFormat("#,##0.00").format(amount?.replace(",", "")?.toDoubleOrNull() ?: 0.0)

        /**
         * Maps one API row to a History. A null text field becomes "", and amounts pass through
         * returnAmountToDisplay.
         */
        @JvmStatic
        fun toHistory(row: TransactionHistoryModel.Transactions) = History().apply {
            // Both transactionType and type take row.type.
            transactionType = row.type ?: ""
            product = row.product ?: ""
            status = row.status ?: ""
            type = row.type ?: ""
            transactionReference = row.reference ?: ""
            amount = returnAmountToDisplay(row.amount)
            // A missing or blank commission stays "" instead of becoming "0.00". The amount is
            // different: a missing amount shows as "0.00".
            commisionEarned = if (row.commission.isNullOrBlank()) "" else returnAmountToDisplay(row.commission)
            wallet_Id = row.wallet ?: ""
            balanceAfter = if (row.balanceAfter.isNullOrBlank()) "" else returnAmountToDisplay(row.balanceAfter)
            category = row.category ?: ""
            transDescription = row.description ?: ""
            billerName = row.billerName ?: ""
            beneficiary = row.beneficiary ?: ""
            // The original-transaction fields are filled only when the row carries an original.
            // Otherwise they keep their "" defaults.
            row.original?.let {
                originalTransRef = it.reference ?: ""
                originalTransAmt = returnAmountToDisplay(it.amount)
                originalTransCat = it.category ?: ""
                originalTransType = it.type ?: ""
                originalTransProduct = it.product ?: ""
                originalTransDesc = it.description ?: ""
            }
            // A date in the form yyyy-MM-dd HH:mm:ss is parsed and passed to
            // convertDateToGivenFormat with the pattern dd MMM, yyyy hh:mm:ss a. A null date or
            // one in another shape throws, and the catch keeps the raw text, or "".
            date = try {
                convertDateToGivenFormat(SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(row.date), "dd MMM, yyyy hh:mm:ss a")
            } catch (e: Exception) {
                row.date ?: ""
            }
            // The comparisons ignore case. Type "DEBIT" with category "Airtime" gives true, while
            // type "debit" with category "COMMISSION" gives false.
            isPurchase = type.equals("debit", true) && !category.equals("commission", true)
        }
    }

    override fun getItemCount() = historyList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.new_history_item_r, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // A new History is built on every bind, and the click listener below captures that same
        // object.
        val history = toHistory(historyList[position])
        val view = holder.itemView
        // Only "credit", in any case, shows the approved arrow. Every other type, including "",
        // shows the declined arrow.
        val credit = history.type.equals("credit", true)
        view.findViewById<TextView>(R.id.history_tran_type_title).text = history.product.toUpperCase()
        // The amount is already formatted, so a raw "1500" displays as "₦ 1,500.00".
        view.findViewById<TextView>(R.id.history_amount_textview).text = "₦ ${history.amount}"
        view.findViewById<TextView>(R.id.history_title).text = TransactionHistotyAdapter.decideBeneficiary(history.product, history.category)
        view.findViewById<TextView>(R.id.history_beneficiary_textview).text =
                TransactionHistotyAdapter.setBeneficiary(history.category, history.beneficiary, history.wallet_Id)
        view.findViewById<TextView>(R.id.history_date_textview).text = history.date
        view.findViewById<TextView>(R.id.transStatusTextView).text = history.type
        view.findViewById<ImageView>(R.id.statusIndecator).setImageDrawable(ContextCompat.getDrawable(view.context,
                if (credit) R.drawable.ic_approved_arrow else R.drawable.ic_declined_arrow))
        // The listener is replaced on each bind, so a recycled view opens the transaction it
        // currently shows.
        view.setOnClickListener {
            view.context.startActivity(Intent(view.context, WalletHistoryDetail::class.java)
                    .putExtra(WalletHistoryDetail.EXTRA_HISTORY, history))
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}

/*
 * Shows a list of Transactions in a RecyclerView and links each row to detail, popup and requery
 * screens. For every bind, processRecords_D maps the entry at that position into a
 * WalletHistotyAdapter.History. The view holder's bind then fills the row from that History plus
 * the raw entry: a title, a beneficiary, the amount, the date, a logo picked by biller name and a
 * status label. Row clicks and the more button run getDataForPrinting in the supplied scope, store
 * the result in the shared printData field, and switch to Dispatchers.Main to open a screen.
 * historyList is shared mutable state: addAll appends to it and redraws every row.
 */
package com.quavirex.payviceforagents.util

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.account.history.model.Transactions
import com.quavirex.payviceforagents.activities.TransactionHistoryDetailActivity_D
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.getDataForPrinting
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.models.UserTransactions
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.requery.TransactionRequeryActivity
import com.makeramen.roundedimageview.RoundedImageView

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.alert

/**
 * A new formatter is built on each call, using the device locale, so month names and the AM/PM
 * marker follow the user's language.
 */
fun convertDateToGivenFormat(date: Date, format: String = "dd MMMM, yyyy hh:mm:ss a") : String{
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(date)
}

/**
 * The DAO, dispatcher and scope are used only inside the click handlers set in bind, to fetch
 * print data for the tapped row.
 */
class TransactionHistotyAdapter(var context: Context, var historyList: MutableList<Transactions>, private val allTransactionDao: AllTransactionResponseDao, private val coroutineDispatcher: CoroutineDispatcher, private val coroutineScope: CoroutineScope) : RecyclerView.Adapter<TransactionHistotyAdapter.HistoryViewHolder_D>() {


    var beneficiaryText: String = "Beneficiary"
    var userTransactions: UserTransactions? = null
    private fun shouldArrowBeRed() {

    }


    var isTransactionctivity: Boolean = false

    init {
        Log.i("AdaptTrans", "HistoryAdapter_D: Before $isTransactionctivity HistoryAdapter_D: After $isTransactionctivity")
    }


    /**
     * Builds a fresh History on every bind, so nothing is cached while scrolling. Null optional
     * fields become empty strings, except wallet_Id, which defaults to 0.00.
     */
    fun processRecords_D(position: Int): WalletHistotyAdapter.History {
        val history: WalletHistotyAdapter.History = WalletHistotyAdapter.History()

        val actualTransaction: Transactions = historyList[position]
        Log.i("RetrofitTransactionddd", "Size...." + actualTransaction.toString())

        history.transactionType = if (actualTransaction.category == "") {
            ""
        } else {
            actualTransaction.category
        }
        // When name is null or blank, the raw product is used. Otherwise returnPossibleProduct
        // chooses between product and name based on the biller.
        history.product = if (actualTransaction.name.isNullOrBlank()) {
            actualTransaction.product ?: ""
        } else {
            returnPossibleProduct(actualTransaction)
        }

        history.status = actualTransaction.status ?: ""
        history.type = ""
        history.transactionReference = actualTransaction.reference ?: ""
        history.amount = WalletHistotyAdapter.returnAmountToDisplay(actualTransaction.nairaAmount)
        history.commisionEarned = WalletHistotyAdapter.returnAmountToDisplay(actualTransaction.commission)
        history.wallet_Id = actualTransaction.wallet ?: "0.00"
        history.balanceAfter = ""
        // A blank category becomes a single space, not an empty string. setBeneficiary and
        // decideBeneficiary then match it against neither commission nor deposit.
        history.category = if (actualTransaction.category.trim { it <= ' ' }.isEmpty()) " " else actualTransaction.category


        history.transDescription = actualTransaction.response.message
        history.billerName = actualTransaction.vasBillerName ?: ""
        // The account number takes precedence over the phone number; the beneficiary is empty only
        // when both are null.
        history.beneficiary = actualTransaction.vasCustomerAccount ?: actualTransaction.vasCustomerPhone ?: ""
        history.originalTransRef = actualTransaction.response.reference
        history.originalTransAmt = ""
        history.originalTransCat = ""
        history.originalTransType = ""
        history.originalTransProduct = ""
        history.originalTransDesc = ""
        // "HH" is 24-hour, so hours 0 to 23 in the source text are read as given.
        // When parsing fails the stack trace is printed and history.date is left as History sets
        // it.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        try {
            val date: Date = dateFormat.parse(actualTransaction.date)
            // The parsed time is re-rendered with a short month name and a 12-hour clock with an
            // AM/PM marker.
            history.date = convertDateToGivenFormat(date, "dd MMM, yyyy hh:mm:ss a")
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return history
    }


    companion object {


        /**
         * Chooses the label shown above the beneficiary. A null argument is replaced by N/A before
         * comparison, so it never matches. Comparison is case-insensitive. bind passes
         * history.product as serviceType, so a product named Commission also gives Wallet. For
         * example, category Deposit gives Wallet, while category airtime with a product of vtu
         * gives Beneficiary.
         */
        @JvmStatic
        fun decideBeneficiary(serviceType: String?, category: String?): String {
            return if (("${serviceType?:"N/A"}").toLowerCase()=="commission" || ("${category?:"N/A"}").toLowerCase()=="commission" || ("${category?:"N/A"}").toLowerCase()=="deposit") {
                "Wallet"
            } else {
                "Beneficiary"
            }
        }

        @JvmStatic
        fun setBeneficiary(category: String?, beneficiary: String?,walletId:String?): String {
            return if (("${category?:"N/A"}").toLowerCase()=="commission" || ("${category?:"N/A"}").toLowerCase()=="deposit") {
                walletId ?: "N/A"
            } else {
                (beneficiary ?: "N/A").toLowerCase().trim { it <= ' ' }.split("|")[0]

            }
        }
    }


    /**
     * Called only after the caller has found name non-blank, so the else branch returns name. The
     * biller name nip, in any case, selects the product field instead.
     */
    private fun returnPossibleProduct(actualTransaction: Transactions): String {
        return when ((actualTransaction.vasBillerName ?: "N/A").toLowerCase()) {
            "nip" -> {
                actualTransaction.product ?: "N/A"
            }
            else -> {
                actualTransaction.name ?: actualTransaction.vasBillerName ?: "N/A"
            }
        }
    }


    override fun getItemCount(): Int {

        // The size is read live from historyList, so direct changes to the list show only after a
        // notify call.
        return historyList.size
    }

    /**
     * Each click handler writes this field just before reading it in the same coroutine. Reading
     * it before any click has assigned it throws UninitializedPropertyAccessException.
     */
    lateinit var printData: Result<AllTransactionResponse>

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder_D {
        // attachToRoot is false because RecyclerView adds the view to the parent itself.
        val v = LayoutInflater.from(context).inflate(R.layout.new_history_item_r, parent, false)
        return HistoryViewHolder_D(v)

    }

    override fun onBindViewHolder(holder: HistoryViewHolder_D, position: Int) {

        // bind also reads historyList[position] again for fields History does not carry, such as
        // response codes, sequences and client references.
        val history = processRecords_D(position)
        holder.bind(context, history, position)

    }

    /**
     * The argument must not be null, because !! throws NullPointerException. notifyDataSetChanged
     * redraws every row, not just the appended range.
     */
    fun addAll(transactions: List<Transactions>?) {
        historyList.addAll(transactions!!)
        notifyDataSetChanged()
    }

    /**
     * Finds its views once at creation; bind reuses them for whichever position the holder is
     * recycled to.
     */
    inner class HistoryViewHolder_D(contentView: View) : RecyclerView.ViewHolder(contentView) {
        var layout_background: LinearLayout? = null
        var tranTypeTitleView: TextView = contentView.findViewById(R.id.history_tran_type_title)
        var statusIndecator: ImageView = contentView.findViewById(R.id.statusIndecator)
        var productView: TextView? = null
        var referenceView: TextView? = null
        var amountView: TextView = contentView.findViewById(R.id.history_amount_textview)
        var balanceBefore: TextView? = null
        var repayView: View? = null
        var beneficiaryType: TextView = contentView.findViewById(R.id.history_title)
        var beneficiaryView: TextView = contentView.findViewById(R.id.history_beneficiary_textview)
        var dateView: TextView = contentView.findViewById(R.id.history_date_textview)
        var contentView: View = contentView
        var productLogo: RoundedImageView = contentView.findViewById(R.id.productLogo)
        var requiryButton: Button = contentView.findViewById(R.id.requery)
        var moreButton: ImageView = contentView.findViewById(R.id.more)
        var transStatusTextView: TextView = contentView.findViewById(R.id.transStatusTextView)

        init {
            moreButton.visibility = View.VISIBLE

        }

        private fun colorView(layout: LinearLayout?, textView: TextView?, type: String?) {


        }

        /**
         * Every listener set here captures this position and this History. Because holders are
         * recycled, each bind replaces the listeners left by the previous item.
         */
        fun bind(context: Context, history: WalletHistotyAdapter.History, position: Int) {

            val actualTransaction: Transactions = historyList[position]

            Log.e("yolo walletId", actualTransaction.paymentMethod)
            Log.e("yolo category", actualTransaction.category)
            Log.e("yolo history.billerName", history.billerName)
            Log.e("yolo history.status", actualTransaction.status.toString())


            // The product is upper-cased for the title. The beneficiary label is decided from the
            // product and category, as decideBeneficiary describes.
            tranTypeTitleView.text = history.product.toUpperCase()
            beneficiaryView.text = setBeneficiary(history.category, history.beneficiary,history.wallet_Id)
            beneficiaryType.text = "${decideBeneficiary(history.product, history.category)}"

            amountView.text = (history.amount).trim { it <= ' ' }
            dateView.text = history.date

            // services and servicesLogo are parallel arrays: index i of one matches index i of the
            // other. They must change together and keep the same length.
            var services: Array<String> = arrayOf("mtn", "glo", "airtel", "gotv", "dstv", "startimes",
                    "9mobile", "smile", "ikedc", "ekedc", "lcc", "waec",
                    "movies", "ibedc", "phedc", "eedc", "aedc", "kedco", "jamb")

            var servicesLogo: IntArray = intArrayOf(R.drawable.mtn, R.drawable.glo, R.drawable.airtel, R.drawable.gotv, R.drawable.dstv, R.drawable.startime,
                    R.drawable.etisalat, R.drawable.smile, R.drawable.ikedc, R.drawable.ekedc, R.drawable.lcc,
                    R.drawable.waec, R.drawable.ic_genesis, R.drawable.ibedc, R.drawable.phdc, R.drawable.eedc, R.drawable.aedc, R.drawable.kedco, R.drawable.jamb)
            // The wallet icon is reset first so a recycled holder does not keep the previous row's
            // logo when nothing matches.
            productLogo.setImageResource(R.drawable.ic_account_balance_wallet_white_24dp)
            // Matching is by substring, and every match overwrites the previous one, so the last
            // match in array order wins. For example, a biller name containing both glo and airtel
            // shows the airtel logo.
            for (i in 0 until services.size) {
                if (history.billerName.toLowerCase().contains(services[i])) {
                    productLogo.setImageResource(servicesLogo[i])
                }
            }


            // The first matching branch wins. Status is compared case-insensitively. The five
            // listed response codes show as unknown, and anything else shows as declined. Unlike
            // the requery check below, this comparison does not trim the code.
            if (history.status.toLowerCase() == "successful") {
                transStatusTextView.text = history.status
                transStatusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
                statusIndecator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_approved_arrow))
            }
            else if (history.type.toLowerCase() == "commission") {
                transStatusTextView.text = "successful"
                transStatusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
                transStatusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.green))
                statusIndecator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_declined_arrow))
            }
            else if (actualTransaction.response.responseCode == "25" || actualTransaction.response.responseCode == "92" ||
                    actualTransaction.response.responseCode == "28" || actualTransaction.response.responseCode == "99"
                    || actualTransaction.response.responseCode == "91" ) {
                transStatusTextView.text = "unknown"
                transStatusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.grey))
                statusIndecator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unknown))
            }

            else  {
                transStatusTextView.text = "declined"
                transStatusTextView.setTextColor(ContextCompat.getColor(itemView.context, R.color.red))
                statusIndecator.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_declined))
            }

            // getDataForPrinting runs in the supplied scope, and only the Intent building and
            // startActivity run on Dispatchers.Main.
            contentView.setOnClickListener {
                Log.e("position", "$position")
                Log.e("historyList[position]", "${Gson().toJson(historyList[position])}")

                coroutineScope.launch {
                    val transactions = historyList[position]
                    try {

                        printData = getDataForPrinting(transactions, coroutineDispatcher, coroutineScope, allTransactionDao)
                        withContext(Dispatchers.Main) {


                            val intent = Intent(context, TransactionHistoryDetailActivity_D::class.java)
                            // This key includes a trailing space; the receiving screen must read
                            // exactly the same string.
                            intent.putExtra("raise a dispute ", true)
                            // Both casts throw ClassCastException if the runtime object is not
                            // Serializable.
                            intent.putExtra("print_data", printData as Serializable)
                            intent.putExtra("history", history as Serializable)
                            context.startActivity(intent)
                        }
                    } catch (throwable: Throwable) {
                        // Any Throwable from the fetch or from starting the activity is caught
                        // here, and the value returned by getUserFriendlyException is not used.
                        RetrofitClient.getUserFriendlyException(throwable)
                    }
                }


            }


            val transaction = historyList[position]

            // requery is offered only for pending or undetermined response codes
            when (transaction.response.responseCode?.trim()) {
                "25" -> requiryButton.visibility = View.VISIBLE
                "92" -> requiryButton.visibility = View.VISIBLE
                "28" -> requiryButton.visibility = View.VISIBLE
                "99" -> requiryButton.visibility = View.VISIBLE
                "91" -> requiryButton.visibility = View.VISIBLE
                else -> requiryButton.visibility = View.GONE
            }


            // Uses the same fetch as a row click but shows a popup instead. The cast of context to
            // AppCompatActivity throws if the adapter was built with a non-activity Context.
            moreButton.setOnClickListener {

                coroutineScope.launch {
                    val transactions = historyList[position]
                    try {

                        printData = getDataForPrinting(transactions, coroutineDispatcher, coroutineScope, allTransactionDao)
                        withContext(Dispatchers.Main) {


                            TransactionHistoryDetailActivity_D.launchPopup(context,
                                    printData, context as AppCompatActivity)

                        }
                    } catch (throwable: Throwable) {
                        RetrofitClient.getUserFriendlyException(throwable)
                    }
                }


            }


            // Asks which identifier to requery by. Each button adds one extra to the same Intent
            // and starts TransactionRequeryActivity.
            requiryButton.setOnClickListener {
                Log.e("position", "$position")
                Log.e("historyList[position]", "${Gson().toJson(historyList[position])}")

                val intent = Intent(context, TransactionRequeryActivity::class.java)
                context.alert {
                    title = "Requery with"
                    positiveButton("Seq. No.") {
                        it.dismiss()
                        // Prefers the response's sequence and falls back to the transaction's own
                        // when that is null or blank.
                        intent.putExtra("Sequence", if (transaction.response.sequence.isNullOrBlank())
                            transaction.sequence
                        else
                            transaction.response.sequence)
                        context.startActivity(intent)
                    }

                    negativeButton("Client Ref.") {
                        it.dismiss()
                        // Prefers the response's client reference and falls back to the
                        // transaction's own when that is null or blank.
                        intent.putExtra("Client Reference", if (transaction.response.clientReference.isNullOrBlank())
                            transaction.clientReference
                        else
                            transaction.response.clientReference)
                        context.startActivity(intent)
                    }


                }.show()

            }
        }
    }
}

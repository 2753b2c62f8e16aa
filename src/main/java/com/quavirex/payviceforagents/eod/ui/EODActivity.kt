/*
 * Shows an end-of-day transaction report for one terminal. On creation it binds the layout,
 * creates the view model and loads today's transactions for every service. The view model returns
 * them as LiveData for a time window and service name. Each emission is split into approved and
 * declined lists, which fill two recycler views and their count and total fields. Menu items pick
 * a service and then a day through a date picker; that day is re-queried, or for the delete item
 * passed to the view model for deletion. baseHeader and arrangeData turn the same screen and list
 * data into plain text.
 */
package com.quavirex.payviceforagents.eod.ui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.content.Context
import android.databinding.DataBindingUtil
import android.graphics.Bitmap
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.BaseActivity
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.databinding.ActivityEodBinding
import com.quavirex.payviceforagents.eod.adapter.EODTransDeclinedAdapter
import com.quavirex.payviceforagents.eod.view.EODView
import com.quavirex.payviceforagents.eod.viewmodel.EODViewModel
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.print.getJustAmount
import com.quavirex.payviceforagents.print.getOnlyAmount
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.DatePickerHelper
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.purchasevas.history.view.adapter.EODTransApprovedAdapter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Acts as its own EODView, so createView returns this instance and the view model calls back into
 * it.
 */
class EODActivity : BaseActivity<EODView>(), EODView {

    var icon: Bitmap? = null
    var sDate: String? = ""
    var starts: Long = 0
    var ends: Long = 0
    var sTerminalId: String? = null
    lateinit var viewModel: EODViewModel
    lateinit var binding: ActivityEodBinding
    private lateinit var approvedAdapter: EODTransApprovedAdapter
    private lateinit var declinedAdapter: EODTransDeclinedAdapter
    /**
     * Holds the LiveData observed last, so a new query can detach it first; without that, an
     * earlier window or service would keep overwriting the lists.
     */
    private var currentTransactionList: LiveData<*>? = null

    /**
     * Overwritten by arrangeData with the column header row on every call.
     */
    var allTransactions = ""
    /**
     * Both lists are reassigned on each LiveData emission by fetchApprovedDeclinedData and then
     * handed to the adapters.
     */
    var allTransDeclined: List<AllTransactionResponse>? = null
    var allTransApproved: List<AllTransactionResponse>? = null
    /**
     * Filled from secure storage in initData, with "0000" when no terminal id is stored.
     */
    var mTerminalId = ""
    /**
     * Base for the logo URL; initData appends the first four characters of the terminal id and
     * ".png".
     */
    var imageUrl = "http://logos.example/external-assets/logos/"
    /**
     * The three labels below form the column header written by arrangeData.
     */
    var time = "TIME"
    var RRN = "RRN"
    var amount = "AMOUNT"

    override fun createView(): EODView {
        return this
    }

    /**
     * Errors reported through EODView are ignored, so nothing is shown to the user.
     */
    override fun showError(error: String?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_eod)
        viewModel = EODViewModel(this)
        // Gives the view model this activity as its view before the layout binds to it.
        viewModel.setView(createView())
        binding.viewModel = viewModel
        // Needed so LiveData used by the layout binding updates with this activity's lifecycle.
        binding.setLifecycleOwner(this)

        // Copied once at creation and used only by baseHeader; choosing a day in the date picker
        // does not change it.
        sDate = viewModel.sDate

        // The first load covers today and every service.
        initData("ALL")

    }

    /**
     * Creates fresh adapters and attaches them to both lists, sets up the header, then queries
     * midnight-to-23:59:59 of the current day. Calling it again replaces the adapters and adds
     * another merchant-name observer.
     */
    fun initData(transType: String) {

        approvedAdapter = EODTransApprovedAdapter()
        declinedAdapter = EODTransDeclinedAdapter()

        binding.approved?.findViewById<RecyclerView>(R.id.transactionHistory)?.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        binding.approved?.findViewById<RecyclerView>(R.id.transactionHistory)?.adapter = approvedAdapter


        binding.declined?.findViewById<RecyclerView>(R.id.declinedHistoryRecyclerView)?.layoutManager = GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false)
        binding.declined?.findViewById<RecyclerView>(R.id.declinedHistoryRecyclerView)?.adapter = declinedAdapter

        // The "0000" default has four characters, so the substring taken for the logo prefix still
        // works when nothing is stored.
        val editor = SecureStorage.retrieve(Helper.TERMINAL_ID, "0000")

        mTerminalId = editor

        // The merchant name arrives asynchronously, and the header text follows every change while
        // the activity is active.
        viewModel.getMerchantName.observe(this, object : Observer<String> {
            override fun onChanged(t: String?) {
                val merchantName = t
                Log.e("merchantName", merchantName)
                val sMerchantName = merchantName
                binding.merchantName.text = sMerchantName
            }
        })

        // the first four digits of the terminal id identify the bank whose logo is shown
        val bankPrefix = mTerminalId.substring(0, 4)
        // The placeholder logo is shown while Glide loads the bank image from the built URL.
        val imageBuilder = Glide.with(this).load("$imageUrl$bankPrefix.png").apply(RequestOptions().placeholder(R.drawable.final_itex_logo))
        imageBuilder.into(binding.terminalOwnerLogo)
        sTerminalId = this.mTerminalId
        // The "0000" default is shown as a blank terminal id rather than as digits.
        binding.terminalID.text = if (sTerminalId == "0000") "" else sTerminalId
        // Shows the current date and time until the date picker replaces it with a chosen day.
        binding.eodDate.text = TimeUtils.formatTimeStamp(TimeUtils.getTodaysTimeStamp(), TimeUtils.yearMonthDayHourAndMinuteFormat)

        // Truncates the current local time to midnight; for example, 14:35:12.250 becomes
        // 00:00:00.000 of the same day.
        val c = Calendar.getInstance()
        c[Calendar.HOUR_OF_DAY] = 0
        c[Calendar.MINUTE] = 0
        c[Calendar.SECOND] = 0
        c[Calendar.MILLISECOND] = 0
        starts = c.timeInMillis

        // 23:59:59 of the same day
        ends = starts + 86399000


        // Each emission of this query drives the count, total and list updates.
        fetchApprovedLocalData(starts, ends, transType, false)
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.all_transaction_filter, menu)
        return true
    }


    override fun onNavigateUp(): Boolean {
        return super.onNavigateUp()
    }

    /**
     * Each filter string is later compared with equals against the transaction service, so spacing
     * and case must match the stored value exactly. The home item goes back and then falls through
     * to return false, like unknown items.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.airtime -> {
                // The leading space is part of the service string that is passed to the query and
                // the filter.
                popupCalenderQueryAndUpdateUI(" Virtual Top-up", this)

                return true
            }
            R.id.data -> {
                popupCalenderQueryAndUpdateUI("Data", this)
                return true
            }

            R.id.electricity -> {
                popupCalenderQueryAndUpdateUI("ELECTRICITY", this)
                return true
            }

            R.id.internet -> {
                popupCalenderQueryAndUpdateUI("INTERNET", this)
                return true
            }

            R.id.cable -> {
                popupCalenderQueryAndUpdateUI("CABLE TV ", this)
                return true
            }

            R.id.transfer -> {
                popupCalenderQueryAndUpdateUI("transfer", this)
                return true
            }

            R.id.withdrawal -> {
                popupCalenderQueryAndUpdateUI("withdrawal", this)
                return true
            }

            R.id.all -> {
                popupCalenderQueryAndUpdateUI("ALL", this)
                return true
            }

            R.id.delete -> {
                // Deletion always uses "ALL" as the type, whichever filter is showing.
                popupCalenderAndDeleteFromDb("ALL", this)
                return true
            }

        }
        return false
    }


    /**
     * Re-queries through the same path as the first load, which replaces the observed LiveData.
     */
    fun queryDB(transType: String, startDay: Long, endDay: Long) {
        fetchApprovedLocalData(startDay, endDay, transType, false)
    }

    /**
     * Once a day is picked, the header shows it as yyyy/MM/dd and the picker's start and end of
     * that day become the query window.
     */
    fun popupCalenderQueryAndUpdateUI(transType: String, context: Context) {
        val pickerHelper = DatePickerHelper(context)
        pickerHelper.initialize(object : DatePickerHelper.DateCallback {
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {
                binding?.eodDate?.text = SimpleDateFormat("yyyy/MM/dd").format(startDay)
                queryDB(transType, startDay, endDay)
            }
        })
        pickerHelper.show()
    }

    /**
     * Same picker flow as the query, but the chosen window goes to deletion; this method does not
     * re-query the lists itself.
     */
    fun popupCalenderAndDeleteFromDb(transType: String, context: Context) {
        val pickerHelper = DatePickerHelper(context)
        pickerHelper.initialize(object : DatePickerHelper.DateCallback {
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {
                binding?.eodDate?.text = SimpleDateFormat("yyyy/MM/dd").format(startDay)
                deleteFromDb(transType, startDay, endDay)
            }
        })
        pickerHelper.show()
    }

    fun deleteFromDb(transType: String, startDay: Long, endDay: Long) {
        viewModel.deleteTransactionsByDateAndType(startDay, endDay, transType)
    }


    /**
     * Builds the printable header block from the merchant name on screen, the creation-time date,
     * the terminal id and the report label, padded with spaces and newlines.
     */
    fun baseHeader(): String {
        var baseData = "   \n \n        "
        baseData += "${binding?.merchantName?.text}              \n"
        baseData += "   \n   ${sDate}            ${sTerminalId}     \n \n"
        baseData += "              ${binding?.transactionReport?.text}               \n"
        return baseData
    }


    /**
     * Starts with the TIME/RRN/AMOUNT header, then adds one row per transaction followed by a
     * dashed separator. A null or empty list returns only the header; two transactions give the
     * header plus four lines.
     */
    fun arrangeData(allVasApproved: List<AllTransactionResponse>?): String {

        allTransactions = " \n \n ${time}             ${RRN}                ${amount}   \n  \n"

        var dAllTransactions = ""
        dAllTransactions += allTransactions
        allVasApproved?.let { list ->


            for (txs in list) {

                val txTime = TimeUtils.formatTimeStamp(txs.transactionCore.date, TimeUtils.yearMonthDayHourAndMinuteFormat)


                // Stays empty when the response has no card section.
                var txRRN = ""

                if (txs.vasResponse?.card != null) {
                    txRRN = txs.vasResponse?.card?.rrn.toString()
                }

                // The amount gets a naira sign prefixed after getOnlyAmount formats it.
                val txAmount = "₦${txs.transactionCore.amount.getOnlyAmount()}"

                dAllTransactions += " $txTime      $txRRN     ${txAmount}   \n"
                dAllTransactions += "-----------------------------------------------------\n"

            }

        }
        return dAllTransactions
    }


    /**
     * Sets the bar title to the type plus " EOD", then switches observation to the new query's
     * LiveData.
     */
    private fun fetchApprovedLocalData(start: Long, end: Long, transType: String, isCgate: Boolean) {


        initBar("""$transType EOD""")
        var transactionList = viewModel?.fetchDataByDateAndTransType(start, end, transType)
        currentTransactionList?.removeObservers(this)
        currentTransactionList = transactionList
        transactionList?.observe(this, object : Observer<List<AllTransactionResponse>> {
            override fun onChanged(t: List<AllTransactionResponse>?) {

                Log.e("ITEMS", "${t?.size}")
                // Each change to the query result rebuilds both lists and all four summary fields.
                fetchApprovedDeclinedData(t, transType, isCgate)
            }
        })
    }


    /**
     * Resets the counts and totals to zero before filling them, so the screen never keeps figures
     * from the previous result.
     */
    private fun fetchApprovedDeclinedData(transList: List<AllTransactionResponse>?, transType: String, isCgate: Boolean) {

        Log.e("okstart", "${transList?.size}")

        binding?.approved?.findViewById<TextView>(R.id.approvedCountValue)?.text = "0"
        binding?.approved?.findViewById<TextView>(R.id.approvedTotalAmountValue)?.text = "₦0.00"
        binding?.declined?.findViewById<TextView>(R.id.declinedTotalCountTx)?.text = "0"
        binding?.declined?.findViewById<TextView>(R.id.declinedTotalAmounntTx)?.text = "₦0.00"



        // Only an exact "APPROVED" status counts as approved; every other status, null included,
        // counts as declined.
        transList!!.let { list ->
            allTransDeclined = list.filter { transRes ->
                !transRes.transactionStatus.equals("APPROVED") && transRes.service.equals(transType)
            }
            allTransApproved = list.filter { transRes ->
                transRes.transactionStatus.equals("APPROVED") && transRes.service.equals(transType)
            }
            // "ALL" skips the service match; any other type keeps only rows whose service equals
            // it exactly.
            if (transType == "ALL") {
                allTransDeclined = list.filter { transRes ->
                    !transRes.transactionStatus.equals("APPROVED")
                }
                allTransApproved = list.filter { transRes ->
                    transRes.transactionStatus.equals("APPROVED")
                }
            } else {
                allTransDeclined = list.filter { transRes ->
                    !transRes.transactionStatus.equals("APPROVED") && transRes.service.equals(transType)
                }
                allTransApproved = list.filter { transRes ->
                    transRes.transactionStatus.equals("APPROVED") && transRes.service.equals(transType)
                }
            }


                binding?.approved?.findViewById<TextView>(R.id.approvedCountValue)?.text = "${allTransApproved!!.size}"
                // Totals are summed as Doubles from getJustAmount, turned into a string and
                // formatted, and then every "N" is replaced by "₦". For example, amounts 100 and
                // 250.5 sum to 350.5, which is formatted from "350.5".
                binding?.approved?.findViewById<TextView>(R.id.approvedTotalAmountValue)?.text = getFormattedAmount(allTransApproved!!.sumByDouble { it.transactionCore.amount.getJustAmount()?.toDouble()!! }.toString())?.replace("N", "₦")
                binding?.declined?.findViewById<TextView>(R.id.declinedTotalCountTx)?.text = "${allTransDeclined!!.size}"
                binding?.declined?.findViewById<TextView>(R.id.declinedTotalAmounntTx)?.text = getFormattedAmount(allTransDeclined!!.sumByDouble { it.transactionCore.amount.getJustAmount()?.toDouble()!! }.toString())?.replace("N", "₦")

            // The adapters get the newly filtered lists, so the recycler views match the counts
            // above.
            approvedAdapter?.setTransactionResults(allTransApproved)
            declinedAdapter?.setTransactionResults(allTransDeclined)

        }

    }


}

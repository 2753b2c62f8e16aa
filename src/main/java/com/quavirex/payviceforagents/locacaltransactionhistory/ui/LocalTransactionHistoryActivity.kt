/*
 * Lists locally stored transactions and lets the user filter or delete them by type and date range
 * from the options menu. onCreate wires the adapter and observes two view-model streams: a
 * transaction list and a count of deleted rows, which clears the screen and calls getTransactions.
 * Each menu choice opens a date picker, and the chosen start and end days go either to
 * queryFromDb, which swaps which filter LiveData is observed, or to deleteFromDb. Row taps return
 * through the adapter callback and open the summary screen.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.ui

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.locacaltransactionhistory.LocalTransactionAdapterCallBack
import com.quavirex.payviceforagents.locacaltransactionhistory.adapter.LocalTransactionHistoryAdapter
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.LocalTransactionHistoryViewmodel
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.util.DatePickerHelper
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import kotlinx.android.synthetic.main.local_history.*

import java.util.Date

class LocalTransactionHistoryActivity : AppCompatActivity(), LocalTransactionAdapterCallBack {

    lateinit var eodAAdapter: LocalTransactionHistoryAdapter
    lateinit var viewModel: LocalTransactionHistoryViewmodel
    /**
     * Holds the LiveData returned by the latest filter query, so the next query can detach this
     * activity's observers from it first. It is null until a filter has run.
     */
    private var filterLiveData: LiveData<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.local_history)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        eodAAdapter = LocalTransactionHistoryAdapter(this)
        eodRv.adapter = eodAAdapter

        viewModel = ViewModelProviders.of(this, ViewModelFactory(application)).get(LocalTransactionHistoryViewmodel::class.java)
        // Each emitted count blanks the list and shows the empty layout before getTransactions is
        // called to reload.
        viewModel.getRowsDeleted?.observe(this, Observer<Int> {
            empty_layout!!.visibility = View.VISIBLE
            eodAAdapter.submitList(null)
            viewModel.getTransactions()
        })
        // A null or empty list only shows the empty layout, and the adapter is not resubmitted.
        viewModel.lAllTransactionResult?.observe(this, Observer<List<AllTransactionResponse>> {
            filterprogressBar!!.visibility = View.GONE
            if (it.isNullOrEmpty()) {
                empty_layout!!.visibility = View.VISIBLE
            } else {
                empty_layout!!.visibility = View.GONE
                eodAAdapter.submitList(it)
            }
        })

        // The adapter reports row taps back to onClickListener below.
        eodAAdapter.setEodClickListener(this)

    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        val menuInflater = menuInflater
        menuInflater.inflate(R.menu.all_transaction_filter, menu)

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Navigates back but returns false, which leaves the event unconsumed.
                return false
            }

            // Each type string reaches the view-model query verbatim, spacing and casing included:
            // " Virtual Top-up" keeps its leading space and "CABLE TV " its trailing one.
            R.id.airtime -> {
                popupCalenderandGetTransactions(" Virtual Top-up",this)
                return true
            }

            R.id.data -> {
                popupCalenderandGetTransactions("Data",this)
                return true
            }

            R.id.electricity -> {
                popupCalenderandGetTransactions("ELECTRICITY",this)
                return true
            }

            R.id.internet -> {
                popupCalenderandGetTransactions("INTERNET",this)
                return true
            }

            R.id.cable -> {
                popupCalenderandGetTransactions("CABLE TV ",this)
                return true
            }

            R.id.transfer -> {
                popupCalenderandGetTransactions("transfer",this)
                return true
            }

            R.id.withdrawal -> {
                popupCalenderandGetTransactions("withdrawal",this)
                return true
            }

            R.id.all -> {
                popupCalenderandGetTransactions("ALL",this)
                return true
            }
            R.id.delete -> {
                // No menu item chooses a type for deletion, so "ALL" is always passed and only the
                // picked dates vary.
                popupCalenderAndDeleteFromDb("ALL",this)
                return true
            }
        }
        return false
    }

    fun popupCalenderandGetTransactions(transactionType: String, context: Context) {
        val pickerHelper = DatePickerHelper(context, true, DatePickerHelper.DEFAULT_END_DATE)
        pickerHelper.initialize(object : DatePickerHelper.DateCallback {
            // Only startDay and endDay are used to bound the query; tag and date are ignored here.
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {
                Log.e("startDay - endDay", "$startDay - $endDay")


                queryFromDb(transactionType, startDay, endDay)

            }

        })
        pickerHelper.show()

    }

    fun queryFromDb(
        transactionType: String,
        startDay: Long,
        endDay: Long
    ) {
        // The list is blanked first, so rows from an earlier result never show while the new query
        // is pending. The empty layout stays up until a non-empty result arrives.
        empty_layout!!.visibility = View.VISIBLE
        eodAAdapter.submitList(null)
        // Each call drops this activity's observers on the previous filter's LiveData, then adds an
        // observer, bound to this activity's lifecycle, to the LiveData it returns. A null return
        // means nothing is observed.
        filterLiveData?.removeObservers(this@LocalTransactionHistoryActivity)
        filterLiveData = null
        viewModel.getTransactionsByDateAndTransactionType(startDay, endDay, transactionType)
            ?.also { filterLiveData = it }
            ?.observe(this@LocalTransactionHistoryActivity, Observer { transactionList ->
                Log.e("ITEMS", Gson().toJson(transactionList) + " special")

                // The adapter was already cleared above, so an empty result leaves no rows behind.
                if (transactionList.isNullOrEmpty()) {
                    empty_layout!!.visibility = View.VISIBLE

                } else {
                    empty_layout!!.visibility = View.GONE
                    eodAAdapter.submitList(transactionList)
                }
            })
    }

    fun popupCalenderAndDeleteFromDb(transactionType: String, context: Context) {
        val pickerHelper = DatePickerHelper(context, true, DatePickerHelper.DEFAULT_END_DATE)
        pickerHelper.initialize(object : DatePickerHelper.DateCallback {
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {
                Log.e("startDay - endDay", "$startDay - $endDay")


                deleteFromDb(transactionType, startDay, endDay)

            }

        })
        pickerHelper.show()
    }

    /**
     * Nothing is observed here; any refresh after this call comes from the getRowsDeleted observer
     * set in onCreate.
     */
    fun deleteFromDb(transactionType: String, startDay: Long, endDay: Long) {

        viewModel.deleteTransactionsByDateAndType(startDay, endDay, transactionType)

    }

    /**
     * Opens the summary screen for the tapped transaction.
     */
    override fun onClickListener(allTransactionResponse: AllTransactionResponse) {
        lunchSummaryActivity(allTransactionResponse)
    }
}

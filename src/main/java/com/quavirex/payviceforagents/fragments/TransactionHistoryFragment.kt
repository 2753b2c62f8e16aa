/*
 * Shows a paged, pull-to-refresh list of the agent's transactions and lets the user filter it by
 * product and date range. Requests go from downloadRecords, the scroll listener or the date picker
 * into populateTransactionHistory. That method builds a TransactionDetailsBody from the terminal
 * id, the date range, currentPage, limit and product, then observes the view model's result. Each
 * response is appended to historyList, which the adapter shares, and the flag fields isLoading,
 * isRefresh and currentPage coordinate these paths. The last page number and the last summary JSON
 * are kept in SecureStorage so paging and the failure branch can read them later.
 */
package com.quavirex.payviceforagents.fragments

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.account.history.model.Transactions
import com.quavirex.payviceforagents.account.history.viewmodel.HistoryViewModel
import com.quavirex.payviceforagents.activities.HistoryOfTransactions
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.auth.token.RemoteTokenandBankList
import com.quavirex.payviceforagents.models.HistoryParam
import com.quavirex.payviceforagents.models.UserTransactions
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.DatePickerHelper
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaginationScrollListiner
import com.quavirex.payviceforagents.util.TransactionHistotyAdapter
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Acts as its own SwipeRefreshLayout listener, so a pull gesture calls onRefresh directly.
 */
class TransactionHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    internal var view: View? = null
    internal var recyclerView: RecyclerView? = null
    /**
     * Product names are read once when the fragment is constructed and may be null, which is why
     * onPrepareOptionsMenu checks them before building the menu.
     */
    val products = Gson().fromJson<List<String>>(SecureStorage.retrieve(Helper.PRODUCTS, ""), MyApplication.getTypeToken())
    /**
     * Both ends of the chosen range are sent in this slash-separated year/month/day form.
     */
    var format = SimpleDateFormat("yyyy/MM/dd", Locale.US)
    private lateinit var progrssBar: ProgressBar

    internal var swipeRefreshLayout: SwipeRefreshLayout? = null

    private var dateFormat: SimpleDateFormat? = null

    private var currentDay: Int = 0
    private var currentMonth: Int = 0
    private var currentYear: Int = 0

    private var historyParam : HistoryParam? = null

    internal var historyAdapter: TransactionHistotyAdapter? = null
    internal var viewWallet: String? = null
    private lateinit var walletId: String

    /**
     * isLoading is set by loadMoreItems and cleared only in successfulFailedResponse, so at most
     * one page request runs at a time from scrolling or refresh.
     */
    private var isLoading: Boolean = false
    private var isLastPage: Boolean = false
    internal var historyList: MutableList<Transactions> = ArrayList()
    internal var handler: Handler = Handler()
    internal var gson: Gson = Gson()
    /**
     * These values are read once, when the fragment is constructed; only terminalId is sent in the
     * request body.
     */
    internal var userId = SecureStorage.retrieve(Helper.USER_ID, "")
    internal var terminalId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    internal var password = SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
    internal var plainPassword = SecureStorage.retrieve(Helper.PLAIN_PASSWORD,"")
    private var isRefresh: Boolean = false

    //items a page
    private val limit = 30
    /**
     * One-based page sent with each request; it is reset to 1 on refresh and on a new filter, and
     * incremented by one on each scroll load.
     */
    private var currentPage = 1

    internal var product: String = ""
    internal var productName: String  = ""

    private var defaultWalletId: String? = null
    private var historyTransactionBody: TransactionHistoryModel.TransactionDetailsBody? = null
    private var lastData: String? = null
    internal var startDates = ""
    /**
     * Both dates start empty, so the first load sends no range until the date picker sets them.
     */
    internal var endDates = startDates

    /**
     * Lazy, so the activity exists when first used; the first use is in
     * populateTransactionHistory, after the view is created.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(activity!!.application)) [HistoryViewModel::class.java]}

    internal var layoutManager: LinearLayoutManager? = null


    private var isRetry: Boolean = false

    private var scrollDelta = 0

    internal var errorLayout: View? = null
    internal var emptyLayout: View? = null

    /**
     * Needed so that onCreateOptionsMenu and onPrepareOptionsMenu are called for this fragment.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        view = inflater.inflate(R.layout.content_transaction_history, container, false)
        swipeRefreshLayout = view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_layout)
        progrssBar = view!!.findViewById(R.id.progrssbar)

        // The layout, refresh layout and progress bar must be assigned before populateView,
        // because it starts the first download, which uses them.
        populateView(view!!)
        return view
    }

    protected fun populateView(view: View) {
        recyclerView = view.findViewById(android.R.id.list)
        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        // The adapter holds the same historyList instance, so every later addAll or clear followed
        // by notifyDataSetChanged is what it displays; the activity must be a
        // HistoryOfTransactions or the cast throws.
        historyAdapter = TransactionHistotyAdapter(requireActivity(), historyList, (requireActivity() as HistoryOfTransactions).localDataSource, (requireActivity() as HistoryOfTransactions).coroutineDispatcher, (requireActivity() as HistoryOfTransactions).scope)
        recyclerView!!.adapter = historyAdapter

        swipeRefreshLayout!!.setOnRefreshListener(this)

            errorLayout = view.findViewById(R.id.error_layout)
            emptyLayout = view.findViewById(R.id.empty_layout)

            Helper.getPreference(requireActivity(), Helper.HISTORY_SERIAL, "")
            downloadRecords()

            swipeRefreshLayout!!.setOnRefreshListener(this)

            recyclerView!!.addOnScrollListener(object : PaginationScrollListiner(layoutManager!!)
            {
                override fun isLastPage(): Boolean {
                    // the last page number of the previous response is stored under USER_TRANSACTIONS
                    val lastDAta = SecureStorage.retrieve(Helper.USER_TRANSACTIONS, "")
                    // The previous response's last page is stored as text; for example, a stored
                    // "4" with currentPage 4 gives true and stops further loads, while a
                    // non-number gives null and never matches.
                    if (lastDAta.toIntOrNull() == currentPage){
                        isLastPage = true
                        Helper.runOnUiThread(Runnable { })
                    }else {
                        isLastPage = false
                    }
                    return isLastPage
                }

                override fun isLoading(): Boolean {
                    return isLoading
                }

                // The page is advanced before the request so populateTransactionHistory sends the
                // next page number; isLoading stays true until a response is observed.
                override fun loadMoreItems() {
                    if (!isLoading()) {
                        isLoading = true
                       requireView().findViewById<ProgressBar>(R.id.progrssbar).visibility = View.VISIBLE
                        currentPage = currentPage +1
                        populateTransactionHistory()
                        RemoteTokenandBankList.getProductList()
                    }
                }
            })
    }

    /**
     * Resets every loading indicator and flag for both success and null responses; the catch keeps
     * a detached view (requireView throws) from crashing the observer.
     */
    private fun successfulFailedResponse(){
        try {
            swipeRefreshLayout!!.isRefreshing = false
            isRetry = false
            requireView().findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
            errorLayout!!.visibility = View.GONE
            emptyLayout!!.visibility = View.GONE
            requireView().findViewById<ProgressBar>(R.id.search_indicator).visibility = View.GONE
            isLoading = false
        }catch (t:Throwable){
            Log.e("Error", t.localizedMessage ?: t.toString())

        }
    }

    /**
     * All request fields except the terminal id, the dates, the page, the limit and the product
     * are sent empty.
     */
    private fun populateTransactionHistory() {


        historyTransactionBody = TransactionHistoryModel.TransactionDetailsBody(terminalId, "", "", "",
                "", "", "", "", "", "", "",
                "", "", startDates, endDates,"", currentPage.toString(),
                limit.toString(), product)



        historyTransactionBody?.let {

                // The observer is bound to this fragment's lifecycle, so it is dropped when the
                // fragment is destroyed.
                viewModel.getHistoryDetails(it).observe(this, Observer { response ->
                    successfulFailedResponse()
                    Log.e("banga", "banga")
                    if (response !== null) {

                        val lastPage = response.lastPage.toString()
                        val transactionSummary = Gson().toJson(response).toString()

                        // A count below 1 hides the list and shows the empty layout, whatever the
                        // transactions array holds.
                        if (response.transactionSummary!!.transactionCount < 1) {
                            if (response.transactions != null) {
                                if (response.transactions!!.isEmpty()) {
                                    //no review found, show empty
                                }
                            }
                            requireView().findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
                            recyclerView!!.visibility = View.GONE
                            emptyLayout!!.visibility = View.VISIBLE
                        } else {
                            // The list is shown again when this page brought rows or nothing is
                            // shown yet.
                            if ((response.transactions != null && response.transactions!!.isNotEmpty()) || historyList.isEmpty()) {
                                errorLayout!!.visibility = View.GONE
                                emptyLayout!!.visibility = View.GONE
                                recyclerView!!.visibility = View.VISIBLE
                            }
                        }

                        // On refresh the old rows are cleared only once new data has arrived, so
                        // they stay visible during the request.
                        if (isRefresh) {
                            historyList.clear()
                            isRefresh = false
                        }


                        // The last page is stored for isLastPage, and the whole response is stored
                        // as JSON for the null-response branch below.
                        SecureStorage.store(Helper.USER_TRANSACTIONS, lastPage)
                        SecureStorage.store("transaction_summary", transactionSummary)
                        try {
                            requireView().findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
                        } catch (e: Throwable) {
                        }


                        // Null entries are dropped before appending; a null transactions array
                        // adds nothing.
                        historyList.addAll(response.transactions.orEmpty().filterNotNull())
                        historyAdapter!!.notifyDataSetChanged()
                    } else {


                        // With no response, the previously stored summary decides between the
                        // error layout and the empty layout.
                        try {
                            lastData = SecureStorage.retrieve("transaction_summary", " ")
                            val lastUserTrans = Gson().fromJson<UserTransactions>(lastData, UserTransactions::class.java)

                            if (historyList.isEmpty()) {
                                // If the stored transactions are null, the cast of a null to Int
                                // throws and the catch branch below runs.
                                if (lastUserTrans.transactions?.size as Int > 0) {
                                    swipeRefreshLayout!!.visibility = View.INVISIBLE
                                    errorLayout!!.visibility = View.VISIBLE
                                    // Returning here skips the empty-layout check, so a previously
                                    // non-empty history shows as an error, not as "no
                                    // transactions".
                                    return@Observer
                                }
                            }

                            if (historyList.isEmpty()) {
                                swipeRefreshLayout!!.visibility = View.INVISIBLE
                                emptyLayout!!.visibility = View.VISIBLE
                            }
                        } catch (e: Throwable) {
                            swipeRefreshLayout!!.visibility = View.INVISIBLE
                            val results: Snackbar = Snackbar.make(errorLayout!!, "Could not retrieve transaction history", Snackbar.LENGTH_LONG)

                            // The Refresh action calls downloadRecords again for the same page,
                            // product and dates.
                            results.setAction("Refresh") { view -> downloadRecords() }.show()
                            if (historyList.isEmpty()) {
                                swipeRefreshLayout!!.visibility = View.INVISIBLE
                                errorLayout!!.visibility = View.VISIBLE

                            }
                        }


                    }
                })

        }

    }

    override fun onRefresh() {
        refresh()
    }

    private fun refresh() {
        // A pull during a page load is ignored and the spinner is stopped, so currentPage and
        // historyList are not reset mid-request.
        if (!isLoading) {
            Log.i("isLoading inside ", isLoading.toString())
            currentPage = 1
            isRefresh = true
            downloadRecords()
        } else {
            Log.i("isLoading obeyed ", isLoading.toString())
            swipeRefreshLayout!!.isRefreshing = false
        }
    }

    internal fun downloadRecords() {
        swipeRefreshLayout!!.visibility = View.VISIBLE
        // Shows the pull-to-refresh spinner unless isRetry is set; the request is sent either way.
        if (!isRetry)
            swipeRefreshLayout!!.isRefreshing = true

            populateTransactionHistory()

    }



    override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater!!.inflate(R.menu.filter, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu?) {
        // Clearing removes the inflated filter menu, so only product entries remain, with item ids
        // 0, 1, 2 … in the order of products.
        menu!!.clear()
        if (products != null) {
            var i = 0
            for (prod in products) {
                menu.add(0, i++, 0, prod)
            }
        }
        super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        val id = item!!.itemId


        try {
            // Ids map back to product positions, except id 0, which sends an empty product; for
            // example, with three products, id 2 selects the third and id 0 sends "". Any lookup
            // failure is caught and logged.
            val product1 = if (item.itemId == 0) "" else products[id]
            popupCalenderandGetTransactions(activity!!, product1)
        } catch (nfe: Throwable) {
           Log.e("error", Gson().toJson(nfe))
        }

        return super.onOptionsItemSelected(item)
    }


    fun popupCalenderandGetTransactions(context: Context, product_: String) {

        val datePicker = DatePickerHelper(context, true, DatePickerHelper.DEFAULT_END_DATE)
        datePicker.initialize(object : DatePickerHelper.DateCallback {
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {
                Log.e("product_ d " , product_ )
                Log.e("startDay - endDay", "${startDay} - ${endDay}" )
                // startDay and endDay are epoch milliseconds; DateFormat.format accepts a Number
                // and formats it as that instant.
                startDates = format.format(startDay)
                endDates = format.format(endDay)

                product = product_

                // A new filter starts from page 1 with an empty list, so the filtered results
                // replace the old rows instead of being appended; search_indicator stays visible
                // until successfulFailedResponse hides it.
                historyList.clear()
                historyAdapter!!.notifyDataSetChanged()
                currentPage = 1
                requireView().findViewById<ProgressBar>(R.id.search_indicator).visibility = View.VISIBLE
                swipeRefreshLayout!!.visibility = View.VISIBLE
                populateTransactionHistory()

            }
        })

        datePicker.show()

    }

    /**
     * Zero-pads to two digits: 7 gives "07", 12 gives "12".
     */
    private fun isgreaterthan9(value: Int): String {
        return if (value > 9)
            "" + value
        else
            "0$value"
    }


}

/*
 * Shows a wallet's transaction history as a paged, filterable list with pull-to-refresh.
 * onCreateView loads the stored product list and calls populateView, which wires the adapter and
 * the scroll and refresh listeners and then starts the first fetch through downloadRecords.
 * populateTransactionHistory builds a request from stored credentials, the chosen date range and
 * product, and the current page, then observes the view model's result. Rows are appended to
 * historyList, which the adapter was given. Paging stops when currentPage matches the last page
 * number that the previous response saved in SecureStorage. isLoading keeps page loads and
 * refreshes from overlapping.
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
import com.google.gson.reflect.TypeToken
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.account.history.model.WalletProduct
import com.quavirex.payviceforagents.account.history.viewmodel.HistoryViewModel
import com.quavirex.payviceforagents.models.HistoryParam
import com.quavirex.payviceforagents.models.UserTransactions
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.DatePickerHelper
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaginationScrollListiner
import com.quavirex.payviceforagents.util.WalletHistotyAdapter
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

/**
 * Implements OnRefreshListener so the fragment itself can be registered as the swipe layout's
 * refresh listener.
 */
class WalletHistoryFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without setHasOptionsMenu(true), the menu callbacks below that build the product filter
        // would never run.
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }


    /**
     * Set by refresh(). The next response clears historyList before appending, so old rows stay on
     * screen until new data arrives.
     */
    internal var isRefresh = false

    private var historyParam: HistoryParam? = null
    private var historyTransactionBody: TransactionHistoryModel.HistoryRequestBody? = null

    /**
     * Mutated only in place (clear, addAll) followed by notifyDataSetChanged on the adapter that
     * was constructed with it.
     */
    internal var historyList: MutableList<TransactionHistoryModel.Transactions> = ArrayList()
    internal var historyAdapter: WalletHistotyAdapter? = null
    private var isLastPage = false
    /**
     * Set true by loadMoreItems and back to false by successfulFailedResponse on every response,
     * null or not. While it is true, refresh() is refused.
     */
    private var isLoading = false
    private var isRetry = false
    internal var handler = Handler()
    private var dateFormat: SimpleDateFormat? = null

    internal var gson = Gson()
    internal var recyclerView: RecyclerView? = null
    private var progrssBar: ProgressBar? = null
    /**
     * These values are read once, when the fragment is constructed, with an empty-string default.
     * Later changes in storage are not seen by this instance.
     */
    internal var userId = SecureStorage.retrieve(Helper.USER_ID, "")
    internal var terminalId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    internal var password = SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
    internal var plainPassword = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")

    private var dy1: Int = 0

    /**
     * Page size, sent as the string "50" in each request.
     */
    private val limit = 50

    /**
     * One-based page index. It resets to 1 on refresh and on a new filter, and is incremented
     * before each load-more request.
     */
    private var currentPage = 1
    private var currentMonth = 0
    private var currentDay = 0
    private var currentYear = 0
    internal var emptyLayout: View? = null
    internal var view: View? = null
    internal var lastData: String? = null

    internal var errorLayout: View? = null

    internal var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var walletId: String? = null
    private var defaultWalletId: String? = null

    internal var viewWallet: String? = null

    var wasTransactionPreviouslyPulled = false

    /**
     * Product filter values. They stay empty until a product is picked from the options menu.
     */
    var selectedProduct = ""

    internal var productName = ""

    /**
     * Date range as yyyy-MM-dd strings produced by format. They stay empty until the picker sets
     * them.
     */
    internal var startDates = ""
    internal var endDates = ""

    /**
     * Created on first use, which happens in populateTransactionHistory. activity!! throws if the
     * fragment is not attached at that point.
     */
    private val viewModel: HistoryViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(activity!!.application))
                .get(HistoryViewModel::class.java)
    }


    /**
     * Formats the picker's millisecond values into the yyyy-MM-dd strings sent in the request,
     * using the device time zone.
     */
    var format = SimpleDateFormat("yyyy-MM-dd", Locale.US)

    /**
     * Parsed in onCreateView. Options menu item ids are positions in this list.
     */
    var product: List<WalletProduct>? = null

    var hasProductBeenCalled = false


    /**
     * Runs first for every response, so spinners are hidden and isLoading is cleared even when the
     * response is null. It also hides the error and empty layouts so the observer can decide
     * afresh which to show. Failures here, for example a null view, are logged and swallowed.
     */
    internal fun successfulFailedResponse() {
        try {
            swipeRefreshLayout!!.isRefreshing = false
            isRetry = false
            view!!.findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
            errorLayout!!.visibility = View.GONE
            emptyLayout!!.visibility = View.GONE
            view!!.findViewById<ProgressBar>(R.id.search_indicator).visibility = View.GONE
            isLoading = false
        } catch (e: Throwable) {
            Log.e("Error", e.localizedMessage ?: e.toString())

        }

    }

    /**
     * Each call registers another observer with the fragment as lifecycle owner. All callers set
     * currentPage, isRefresh or the filters before calling.
     */
    private fun populateTransactionHistory() {

        Log.e("Making request", "")
        Log.e("selectedProduct", selectedProduct)
        Log.e("productName", productName)

        // Arguments are positional for HistoryRequestBody. terminalId fills the first two slots,
        // and the plain password is sent rather than the stored one.
        historyTransactionBody = TransactionHistoryModel.HistoryRequestBody(terminalId, terminalId,
                userId,
                plainPassword,
                startDates,
                endDates
                , "$limit",
                "$currentPage",
                selectedProduct,
                productName
        )


        historyTransactionBody?.let {

            viewModel.getTransactionHistory(
                    it
            ).observe(this, Observer { response ->

                successfulFailedResponse()
                if (response != null) {
                    try {
                        // Saved as a string below. The scroll listener's isLastPage later parses
                        // it with toInt.
                        val lastPage = response.data.transactionSummary.lastPage.toString()
                        val transactionSummary = Gson().toJson(response.data).toString()

                        // A count below 1 shows the empty layout and hides the list. Execution
                        // still continues to the clearing and append steps below.
                        if (response.data.transactionSummary.count < 1) {
                            if ((response.data.transactions == null) || (response.data.transactions.isEmpty())) {
                            }
                            view!!.findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
                            recyclerView!!.visibility = View.GONE
                            emptyLayout!!.visibility = View.VISIBLE
                        } else if ((response.data != null) && !(response.data.transactions == null) && !(response.data.transactions.isEmpty()) || historyList.isEmpty()) {
                            errorLayout!!.visibility = View.GONE
                            emptyLayout!!.visibility = View.GONE
                            recyclerView!!.visibility = View.VISIBLE


                        }
                        if (isRefresh) {
                            historyList.clear()
                            isRefresh = false
                        }

                        // The stored last page number is read by the scroll listener to stop paging
                        SecureStorage.store(Helper.WALLET_TRANSACTIONS, lastPage)
                        // The full response data is cached here. The null-response branch reads it
                        // back as UserTransactions.
                        SecureStorage.store("wallet_transaction_summary", transactionSummary)

                        try {
                            view!!.findViewById<ProgressBar>(R.id.progrssbar).visibility = View.GONE
                        } catch (e: Throwable) {
                        }

                        // orEmpty() lets a null transactions field append nothing instead of
                        // throwing.
                        historyList.addAll(response.data.transactions.orEmpty())
                        historyAdapter!!.notifyDataSetChanged()
                    } catch (e: Throwable) {
                        // Any exception while handling the data, such as a missing nested field,
                        // shows a short snackbar and leaves historyList as it was.
                        val snackBar = Snackbar.make(recyclerView!!, "An Exception Occurred  ", Snackbar.LENGTH_SHORT)
                        snackBar.show()
                    }
                } else {
                    try {

                        // A null response falls back to the cached summary. If the cache cannot be
                        // parsed into an object with transactions, the exception goes to the catch
                        // below.
                        lastData = SecureStorage.retrieve("wallet_transaction_summary", " ")
                        val lastUserTrans = Gson().fromJson(lastData, UserTransactions::class.java)
                        if (historyList.isEmpty()) {

                            // With nothing on screen and at least one cached transaction, the
                            // error layout is shown and the observer returns early, skipping the
                            // empty layout.
                            if ((lastUserTrans.transactions.size) > 0) {
                                swipeRefreshLayout!!.visibility = View.INVISIBLE
                                errorLayout!!.visibility = View.VISIBLE

                                return@Observer
                            }
                        }
                        // Reached when the cache held zero transactions or rows are already
                        // listed. The empty layout is shown only if the list is empty.
                        if (historyList.isEmpty()) {

                            swipeRefreshLayout!!.visibility = View.INVISIBLE
                            emptyLayout!!.visibility = View.VISIBLE

                        }

                    } catch (e: Throwable) {

                        swipeRefreshLayout!!.visibility = View.INVISIBLE

                        // The Refresh action calls downloadRecords, which requests currentPage
                        // again without resetting it or setting isRefresh.
                        val snackBar = Snackbar.make(errorLayout!!, "Could not retrieve transaction history", Snackbar.LENGTH_LONG)
                        snackBar.setAction("Refresh") {
                            downloadRecords()

                        }
                        snackBar.show()

                        if (historyList.isEmpty()) {
                            swipeRefreshLayout!!.visibility = View.INVISIBLE
                            errorLayout!!.visibility = View.VISIBLE

                        }
                    }
                }

            })

        }


    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflated root is kept in the view field, which the observer and listeners later use
        // to look up progress bars.
        view = inflater.inflate(R.layout.content_transaction_history, container, false)
        swipeRefreshLayout = view!!.findViewById(R.id.swipe_layout)
        progrssBar = view!!.findViewById(R.id.progrssbar)
        // Parsed before the menu is prepared so onPrepareOptionsMenu can list the products.
        product = Gson().fromJson<List<WalletProduct>>(SecureStorage.retrieve(Helper.WALLET_PRODUCTS, ""), object : TypeToken<List<WalletProduct>>(){}.type)

        populateView(view!!)

        return view
    }

    /**
     * The order matters. The adapter and the error and empty layouts must be assigned before
     * downloadRecords, because the response handlers dereference them with !!.
     */
    protected fun populateView(view: View) {
        recyclerView = view.findViewById(android.R.id.list)
        layoutManager = LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false)
        recyclerView!!.layoutManager = layoutManager
        historyAdapter = WalletHistotyAdapter(getActivity(), historyList)
        recyclerView!!.adapter = historyAdapter
        swipeRefreshLayout!!.setOnRefreshListener(this)

        errorLayout = view.findViewById(R.id.error_layout)
        emptyLayout = view.findViewById(R.id.empty_layout)
        Helper.getPreference(activity, Helper.HISTORY_SERIAL, "")

        downloadRecords()
        swipeRefreshLayout!!.setOnRefreshListener(this)

        recyclerView!!.addOnScrollListener(object : PaginationScrollListiner(layoutManager!!) {
            override fun isLastPage(): Boolean {
                    val jsonString = SecureStorage.retrieve(Helper.WALLET_TRANSACTIONS, "")
                    // Expects a response to have already stored a numeric last page. For example,
                    // with a stored "3", currentPage 3 stops paging while currentPage 2 allows
                    // another load.
                    if (jsonString.toInt() == currentPage) {
                        this@WalletHistoryFragment.isLastPage = true
                        Helper.runOnUiThread(Runnable {
                        })
                    } else {
                        this@WalletHistoryFragment.isLastPage = false
                    }
                    return this@WalletHistoryFragment.isLastPage
                }

            override fun isLoading(): Boolean {
                return isLoading
            }

            // isLoading is set before the request so repeated scroll callbacks cannot start
            // duplicate loads. The page is incremented first so the request asks for the next
            // page.
            override fun loadMoreItems() {
                if (!isLoading) {
                    isLoading = true
                    wasTransactionPreviouslyPulled = true
                    view!!.findViewById<ProgressBar>(R.id.progrssbar).visibility = View.VISIBLE
                    currentPage += 1
                    populateTransactionHistory()
                }
            }
        })
    }

    internal var layoutManager: LinearLayoutManager? = null

    /**
     * Called by the swipe gesture.
     */
    override fun onRefresh() {
        refresh()
    }

    /**
     * Refused while a page load is in flight, and the spinner is dropped. Otherwise it reloads
     * page 1 with the current date and product filter kept, and the response replaces the list.
     */
    private fun refresh() {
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

    /**
     * Makes the swipe layout visible again, because the error and empty paths set it INVISIBLE.
     * The spinner is shown unless isRetry is set.
     */
    internal fun downloadRecords() {

        swipeRefreshLayout!!.visibility = View.VISIBLE
        if (!isRetry) {
            swipeRefreshLayout!!.isRefreshing = true
        }

        populateTransactionHistory()

    }

    override fun onCreateOptionsMenu(menu: Menu?, menuInflater: MenuInflater?) {
        super.onCreateOptionsMenu(menu, menuInflater)

        // Inflates R.menu.filter, whose items onPrepareOptionsMenu then clears and replaces with
        // the product entries.
        menuInflater!!.inflate(R.menu.filter, menu)

    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        try{
            Log.e("products", Gson().toJson(product))
            // Item ids are positions in product, as assigned in onPrepareOptionsMenu. A null
            // product list or an id outside the list throws, the error is swallowed, and no picker
            // opens.
            popupCalenderandGetTransactions(activity!!, product!![item!!.itemId])
        }catch (e:Throwable){

        }


        return super.onOptionsItemSelected(item)
    }

    /**
     * Opens a date picker. Choosing a range replaces the filter, empties the list and fetches page
     * 1. isRefresh is not needed because the list is cleared immediately.
     */
    fun popupCalenderandGetTransactions(context: Context, product_: WalletProduct) {
        val pickerHelper = DatePickerHelper(context, true, DatePickerHelper.DEFAULT_END_DATE)
        pickerHelper.initialize(object : DatePickerHelper.DateCallback {
            override fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long) {

                Log.e("startDay - endDay", "$startDay - $endDay")
                Log.e("product_ selected", Gson().toJson(product_))


                // DateFormat.format accepts a Number and treats it as epoch milliseconds, so the
                // Long values from the picker format directly.
                startDates = format.format(startDay)
                endDates = format.format(endDay)
                selectedProduct = product_.product
                productName = product_.productName
                historyList.clear()
                historyAdapter!!.notifyDataSetChanged()

                currentPage = 1
                view!!.findViewById<ProgressBar>(R.id.search_indicator).visibility = View.VISIBLE
                swipeRefreshLayout!!.visibility = View.VISIBLE

                populateTransactionHistory()
            }

        })
        pickerHelper.show()
    }

    /**
     * Rebuilt every time the menu is prepared. clear() removes the inflated filter items, and
     * products are added with ids 0 to n-1 matching their list positions, titled by each product's
     * product field.
     */
    override fun onPrepareOptionsMenu(menu: Menu?) {


        menu!!.clear()

        if (product != null) {
            var i = 0
            for (prod in product!!) {
                menu.add(0, i, 0, prod.product)
                i++
            }
        }


        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Pads a number to two digits. For example, 9 becomes "09" and 12 stays "12".
     */
    private fun isgreaterthan9(str_date: Int): String {
        if (str_date > 9) {
            return "" + str_date

        } else {
            return "0" + str_date

        }

    }
}

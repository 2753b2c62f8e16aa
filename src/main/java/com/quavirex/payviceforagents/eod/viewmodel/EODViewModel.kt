/*
 * Serves the end-of-day screen. It builds a repository from the activity's database, exposes
 * today's date text and the merchant name, and returns live queries over a start-to-end time
 * range. Any transType other than "ALL" goes to the type-filtered query or delete. Deletes run on
 * Helper.ThreadService, and a failure is shown on the UI thread.
 */
package com.quavirex.payviceforagents.eod.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.quavirex.payviceforagents.commons.BaseViewModel
import com.quavirex.payviceforagents.data.repository.transactions.TransactionRepository
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.eod.ui.EODActivity
import com.quavirex.payviceforagents.eod.view.EODView
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.getDb
import java.text.SimpleDateFormat
import java.util.Date

/** The end-of-day report's records of a day and service type ("ALL": every type), and their deletion. */
class EODViewModel(activity: EODActivity) : BaseViewModel<EODView>() {
    private val repository = TransactionRepository(activity.getDb().allTransactionDao())

    /**
     * Taken once, when the view model is built, as year/month/day with slashes. It doesn't change
     * if the screen stays open past midnight.
     */
    val sDate: String? = SimpleDateFormat("yyyy/MM/dd").format(Date())

    val getMerchantName: LiveData<String> = MutableLiveData<String>().apply {
        // The stored user id is passed as the fallback for the merchant name, with "" as its own
        // fallback.
        value = SecureStorage.retrieve(Helper.MERCHANT_NAME, SecureStorage.retrieve(Helper.USER_ID, ""))
    }

    fun fetchDataByDateAndTransType(start: Long, end: Long, transType: String): LiveData<List<AllTransactionResponse>>? =
            if (transType == "ALL") repository.getAllTransactionByDateRange(start, end)
            else repository.getTransactionByDateAndType(start, end, transType)

    /** Deletes off the main thread; the report's query then updates by itself. */
    fun deleteTransactionsByDateAndType(start: Long, end: Long, transType: String) {
        Helper.ThreadService.execute {
            try {
                if (transType == "ALL") repository.deleteTransactionsByDateRange(start, end)
                else repository.deleteTransactionsByDateandTransactionType(start, end, transType)
            } catch (t: Throwable) {
                // The view may be gone by then, in which case the error is dropped.
                Helper.runOnUiThread(Runnable { getView()?.showError(t.message) })
            }
        }
    }
}

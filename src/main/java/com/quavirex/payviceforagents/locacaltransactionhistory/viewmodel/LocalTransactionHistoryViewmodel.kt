package com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.MutableLiveData
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.getDb

/** The transactions stored on this device for the signed-in agent's wallet. */
class LocalTransactionHistoryViewmodel(application: Application) : AndroidViewModel(application) {
    private val dao = application.getDb().allTransactionDao()
    private val walletId get() = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

    private val transactions = MediatorLiveData<List<AllTransactionResponse>>()
    private var source: LiveData<List<AllTransactionResponse>>? = null
    val lAllTransactionResult: LiveData<List<AllTransactionResponse>> = transactions

    private val rowsDeleted = MutableLiveData<Int>()
    val getRowsDeleted: LiveData<Int> = rowsDeleted

    init {
        getTransactions()
    }

    /** Loads all of the wallet's transactions, newest first, into lAllTransactionResult. */
    fun getTransactions() {
        source?.let { transactions.removeSource(it) }
        source = dao.getAllTransactions(walletId).also { all -> transactions.addSource(all) { transactions.value = it } }
    }

    /** The type's transactions in the date range ("ALL": every type's). */
    fun getTransactionsByDateAndTransactionType(startDay: Long, endDay: Long, transactionType: String): LiveData<List<AllTransactionResponse>> =
            if (transactionType == "ALL") dao.getTransactionByDateRange(startDay, endDay, walletId)
            else dao.findEODTransactionType(startDay, endDay, transactionType, walletId)

    /** Deletes the type's transactions ("ALL": every type's) in the date range; getRowsDeleted gets the count. */
    fun deleteTransactionsByDateAndType(startDay: Long, endDay: Long, transactionType: String) {
        val wallet = walletId
        Helper.ThreadService.execute {
            rowsDeleted.postValue(if (transactionType == "ALL") dao.deleteDateRange(startDay, endDay, wallet)
            else dao.deleteTransactionByDateRangeAndType(startDay, endDay, transactionType, wallet))
        }
    }
}

/*
 * Reads and deletes AllTransactionResponse rows, always limited to the terminal whose id is stored
 * in SecureStorage under Helper.TERMINAL_ID. Every method first looks that id up again, then
 * passes it with its own filters (a date range, one type, or a list of types) to a single
 * AllTransactionResponseDao call and returns the result unchanged. Reads come back as LiveData
 * lists and deletes as the DAO's Int. Because the id is read on each call, a newly stored terminal
 * id applies from the next call onward.
 */
package com.quavirex.payviceforagents.data.repository.transactions

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class TransactionRepository(
    private val allTransactionDao: AllTransactionResponseDao,

    private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO

) : CoroutineScope {

    private val viewJob = Job()

    /**
     * Coroutines launched directly on this repository run on the main dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private val coroutineJob: CoroutineScope = CoroutineScope(viewJob + Dispatchers.IO)

    /**
     * The calls below go through this nullable copy, so each one returns null only if it is null.
     */
    private var transactionsDao: AllTransactionResponseDao? = allTransactionDao

    fun getAllTransactions(): LiveData<List<AllTransactionResponse>>? {
        // The id is fetched on every call rather than cached, so results always follow the
        // currently stored terminal.
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.getAllTransactions(terminalId)
    }


    /**
     * Both bounds are passed through as given, with no check that minDate is not after maxDate.
     */
    fun getAllTransactionByDateRange(
        minDate: Long,
        maxDate: Long
    ): LiveData<List<AllTransactionResponse>>? {

        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.getTransactionByDateRange(minDate, maxDate, terminalId)
    }


    fun getTransactionByDateAndType(
        minDate: Long,
        maxDate: Long,
        transType: String

    ): LiveData<List<AllTransactionResponse>>? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        // The DAO query used here is findEODTransactionType, taking the range, then the type, then
        // the terminal id in that order.
        return transactionsDao?.findEODTransactionType(
            minDate, maxDate, transType, terminalId
        )
    }


    fun getTransactionType(transType: String): LiveData<List<AllTransactionResponse>>? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.getTransactionsByTransactionType(transType, terminalId)
    }

    /**
     * All types in the list are sent in one DAO query, not one query per type.
     */
    fun getVasTransactionTypes(transTypes: List<String>): LiveData<List<AllTransactionResponse>>? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.getTransactionsByTransactionTypes(transTypes, terminalId)
    }

    fun deleteAllVasTransactions(): Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteAllVasTransaction(terminalId)
    }


    /**
     * Unlike deleteAllVasTransactions, this calls the DAO's general delete for the terminal.
     */
    fun deleteAllTransactions(): Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteAllTransactions(terminalId)
    }

    fun deleteTransactionsByDateandTransactionType(
        minDate: Long,
        maxDate: Long,
        transType: String
    ) : Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteTransactionByDateRangeAndType(minDate, maxDate, transType, terminalId)
    }

    fun deleteTransactionType(transType: String) : Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteTransactionType(transType, terminalId)
    }

    fun deleteVasTransactionTypes(transTypes: List<String>) : Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteVasTransactionType(transTypes, terminalId)
    }

    /**
     * startDate and endDate are passed to deleteDateRange in the same positions as the min and max
     * bounds used by the read methods.
     */
    fun deleteTransactionsByDateRange(
        startDate: Long,
        endDate: Long) : Int? {
        val terminalId: String = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        return transactionsDao?.deleteDateRange(startDate, endDate, terminalId)
    }
}

/*
 * Forwards reads, inserts and deletes of NQRStatus rows straight to an NQRStatusDao, returning
 * whatever the DAO returns. Each method goes through a nullable copy of the DAO, so a result is
 * null only when that copy is null.
 */
package com.quavirex.payviceforagents.data.repository.transactions

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.data.source.local.dao.NQRStatusDao
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class NQRTransactionRepo(private val nQRStatusDao: NQRStatusDao, private val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO): CoroutineScope  {

    /**
     * The scope's own context is the main dispatcher, so any coroutine launched directly on this
     * repository runs on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private val viewJob = Job()
    private val coroutineJob: CoroutineScope = CoroutineScope(viewJob + Dispatchers.IO)
    private var transactionsDao: NQRStatusDao? = nQRStatusDao

    fun getAllNQRStatus(): LiveData<List<NQRStatus>>? {
        return transactionsDao?.all
    }

    fun save(nqrStatus: NQRStatus): Unit? {
        return transactionsDao?.insert(nqrStatus)
    }

    fun deleteNQRStatus(nqrStatus: NQRStatus): Int?  {
        return transactionsDao?.delete(nqrStatus)
    }

}

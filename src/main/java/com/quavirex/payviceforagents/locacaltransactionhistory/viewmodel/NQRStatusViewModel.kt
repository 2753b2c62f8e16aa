/*
 * Exposes the stored NQR status rows through NQRTransactionRepo, built on the app database's NQR
 * status DAO.
 */
package com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModel
import com.quavirex.payviceforagents.data.repository.transactions.NQRTransactionRepo
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import com.quavirex.payviceforagents.util.getDb

/** The NQR codes still waiting for their customer's payment, newest first. */
class NQRStatusViewModel(context: Application) : ViewModel() {
    private val repository = NQRTransactionRepo(context.getDb().nqrStatusDao())

    /**
     * The value is nullable because the repository may return null, so observers need ?. before
     * calling observe.
     */
    val pendingCodes: LiveData<List<NQRStatus>>? = repository.getAllNQRStatus()
}

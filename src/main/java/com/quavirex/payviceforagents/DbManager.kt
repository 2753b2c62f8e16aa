package com.quavirex.payviceforagents

import android.app.Application
import android.util.Log
import com.quavirex.poslib.host.entities.TransactionResult
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** Keeps the card host's results in the card library's database (poslib.db), off the main thread. */
class DbManager(private val application: Application) {

    fun saveTransactionData(result: TransactionResult) {
        Completable.fromAction { (application as App).db_2.transactionResultDao.save(result) }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Log.e("DbManager", "Card result not saved", it) })
    }
}

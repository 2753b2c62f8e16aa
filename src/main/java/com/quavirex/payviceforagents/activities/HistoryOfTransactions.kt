/*
 * Chooses one of two history fragments from the "extra__" intent extra. Exactly "wallet
 * transactions" picks WalletHistoryFragment with the wallet title. Any other value, or no extra at
 * all, picks TransactionHistoryFragment. The activity also offers a lazily opened local
 * transaction DAO and an IO-dispatched coroutine scope, which is cancelled when the screen is
 * destroyed.
 */
package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.fragments.TransactionHistoryFragment
import com.quavirex.payviceforagents.fragments.WalletHistoryFragment
import com.quavirex.payviceforagents.util.getDb
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * Shows the server's history: all transactions (extra "extra__" = "all transactions") or the
 * wallet's debits and credits ("wallet transactions").
 */
class HistoryOfTransactions : AppCompatActivity() {
    val localDataSource: AllTransactionResponseDao by lazy { getDb().allTransactionDao() }
    val coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO
    /**
     * With a SupervisorJob, one failed child coroutine does not cancel its siblings or the scope;
     * scope.cancel in onDestroy stops them all.
     */
    val scope = CoroutineScope(SupervisorJob() + coroutineDispatcher)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_of_transactions)
        val wallet = intent.getStringExtra("extra__") == "wallet transactions"
        title = getString(if (wallet) R.string.wallet_wallet_transactions else R.string.wallet_all_transactions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After a configuration change the fragment manager restores the fragment already shown,
        // so adding it only on first creation avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.historyContainer, if (wallet) WalletHistoryFragment() else TransactionHistoryFragment())
                    .commit()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}

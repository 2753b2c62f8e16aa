/*
 * Shows a history menu whose two cards both open HistoryOfTransactions, telling it through the
 * "extra__" string whether to list all transactions or only wallet transactions.
 */
package com.quavirex.payviceforagents.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.view.View

import com.quavirex.payviceforagents.R

class TransactionHistoryActivity_D : BaseActivity() {

    /**
     * Loaded from the string-array resource on first access rather than when the activity is
     * constructed.
     */
    val titles: Array<String> by lazy { resources.getStringArray(R.array.transactions_screens) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_history_remote)

        val toolbar = findViewById<View>(com.quavirex.payviceforagents.R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        title = "History"
        // Both cards share one Intent; each click overwrites the same extra, so only the clicked
        // card's value is sent.
        val intent = Intent(this,HistoryOfTransactions::class.java)

        findViewById<CardView>(R.id.transactionCD).setOnClickListener {
            intent.putExtra("extra__","all transactions")
            startActivity(intent)
        }

        findViewById<CardView>(R.id.walletCD).setOnClickListener {
            intent.putExtra("extra__","wallet transactions")
            startActivity(intent)
        }
    }
}

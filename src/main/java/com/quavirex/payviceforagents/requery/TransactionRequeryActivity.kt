/*
 * Runs one requery on a main-thread coroutine scope as the screen opens. The Sequence extra picks
 * the sequence-number call; otherwise the client-reference call is made with the stored user ID
 * and password. A readable reply goes through mapRequeryDataToPrintingData to the summary screen.
 * Any failure hides the progress view and shows a user-facing message in requeryStatus.
 */
package com.quavirex.payviceforagents.requery

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.mapRequeryDataToPrintingData
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.requery.client.RequeryClient
import com.quavirex.payviceforagents.requery.model.RequeryWithClientRef
import com.quavirex.payviceforagents.requery.model.RequeryWithTransactionSeq
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.HttpException

/**
 * Asks the server again for a pending transaction, by its sequence number (extra "Sequence") or its
 * client reference ("Client Reference"), and opens its receipt.
 */
class TransactionRequeryActivity : AppCompatActivity() {
    /**
     * The scope uses a SupervisorJob on Dispatchers.Main, so coroutines resume on the UI thread
     * and can touch views after await; onDestroy cancels everything launched here.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transaction_requery)
        val status = findViewById<TextView>(R.id.requeryStatus)
        val wallet = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        val sequence = intent.getStringExtra("Sequence")
        scope.launch {
            try {
                // The sequence extra wins when both extras are present; a missing client reference
                // is sent as an empty string.
                val response = if (sequence != null)
                    RequeryClient.getDoRequeryWithTransactionSeq().requeryWithTransactionSeq(RequeryWithTransactionSeq(wallet, sequence)).await()
                else RequeryClient.getDoRequeryWithClientRef().requeryWithClientRef(RequeryWithClientRef(wallet,
                        SecureStorage.retrieve(Helper.USER_ID, ""), SecureStorage.retrieve(Helper.PLAIN_PASSWORD, ""),
                        intent.getStringExtra("Client Reference") ?: "", Channel.MOBILE.name)).await()
                // A null body, which Retrofit gives for a non-2xx reply, becomes an HttpException,
                // so the catch below reports it like a network failure.
                val body = response.body() ?: throw HttpException(response)
                // Success and Error both carry something to print, so both open the summary; only
                // Exception falls through to the catch.
                when (val record = mapRequeryDataToPrintingData(body.data)) {
                    is Result.Success -> lunchSummaryActivity(record.data)
                    is Result.Error -> lunchSummaryActivity(record.error)
                    is Result.Exception -> throw record.exception
                }
            } catch (t: Throwable) {
                findViewById<View>(R.id.requeryProgress).visibility = View.GONE
                status.text = RetrofitClient.getUserFriendlyException(t).message
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
    }
}

/*
 * Sends a wallet transfer from one form and shows the reply in a status text. A tap builds a
 * TransferRequest, and a coroutine in scope posts it through WalletTransferService. The call
 * carries the app token and a signature: Util.encode applied to the request's Gson JSON. The
 * reply's message, or a readable error, lands in the status view, and onDestroy cancels the scope
 * so no call outlives the screen.
 */
package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils
import com.quavirex.payviceforagents.util.Helper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Sends money from the agent's wallet to another wallet: recipient wallet id, amount and PIN. */
class WalletTransferActivity : AppCompatActivity() {
    data class TransferRequest(val beneficiary: String, val amount: String, val pin: String)
    data class TransferResponse(val responseCode: String, val message: String)

    interface WalletTransferService {
        @POST("v1/vas/wallet/transfer")
        suspend fun transfer(@Header("token") token: String, @Header("signature") signature: String,
                             @Body request: TransferRequest): Response<TransferResponse>
    }

    /**
     * The Main dispatcher lets the coroutine write to views directly, and SupervisorJob keeps one
     * failed launch from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_transfer)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val status = findViewById<TextView>(R.id.transferStatus)
        findViewById<Button>(R.id.transferButton).setOnClickListener { button ->
            val pin = findViewById<EditText>(R.id.transferPin).text.toString()
            // The PIN is not sent as typed: it is passed to SecureStorageUtils.hashIt with the
            // value stored under Helper.STORED_PASSWORD, and a null result is sent as an empty
            // string.
            val request = TransferRequest(findViewById<EditText>(R.id.transferWallet).text.toString().trim(),
                    findViewById<EditText>(R.id.transferAmount).text.toString().trim(),
                    SecureStorageUtils.hashIt(pin, SecureStorage.retrieve(Helper.STORED_PASSWORD, "")) ?: "")
            // The button stays off until the reply or error is shown, so a second tap can't start
            // a parallel transfer.
            button.isEnabled = false
            scope.launch {
                status.text = try {
                    val response = RetrofitClient.buildRetrofitRequest(true).create(WalletTransferService::class.java)
                            .transfer(MyApplication.getToken(), Util.encode(Gson().toJson(request)), request)
                    // When Retrofit leaves body() null, e.g. on a 4xx or 5xx, the response is
                    // wrapped in HttpException so it gets the same readable message as a thrown
                    // failure.
                    response.body()?.message ?: RetrofitClient.getUserFriendlyException(retrofit2.HttpException(response)).message
                } catch (t: Throwable) {
                    RetrofitClient.getUserFriendlyException(t).message
                }
                button.isEnabled = true
            }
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

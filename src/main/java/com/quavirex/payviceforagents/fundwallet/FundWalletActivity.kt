/*
 * Validates the typed amount, then runs the NQR funding lookup in a main-thread coroutine. The
 * lookup's product code, fee and names go into a payment-data and core-details pair that
 * generateNqr receives. Any failure, whether network, HTTP, a missing body or a non-"00" code,
 * ends in one catch block. That block shows a readable message and enables the button again. The
 * coroutine scope lives as long as the activity and is cancelled in onDestroy.
 */
package com.quavirex.payviceforagents.fundwallet

import android.os.Bundle
import android.support.v4.util.Pair
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.network.NQRServices
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.ViceBankingService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Funds the wallet by NQR (extra "is NQR"): the amount is looked up for its fee and product code,
 * then a QR code for it is generated for the payer to scan (NqrGeneretionActivity).
 */
class FundWalletActivity : BaseActivity() {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so a later tap can still
     * start a new lookup. Dispatchers.Main lets the coroutine write to views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fund_wallet)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val status = findViewById<TextView>(R.id.fundStatus)
        findViewById<Button>(R.id.fundProceed).setOnClickListener { button ->
            val amount = findViewById<EditText>(R.id.fundAmount).text.toString().trim()
            // The elvis operator binds tighter than <=, so this reads (parsed ?: 0.0) <= 0.0. Both
            // "abc" (which becomes 0.0) and "-5" are rejected.
            if (amount.toDoubleOrNull() ?: 0.0 <= 0.0) {
                status.text = getString(R.string.wallet_invalid_amount)
                return@setOnClickListener
            }
            // The button stays disabled while the lookup runs, which stops a second submission.
            // Only the catch block enables it again.
            button.isEnabled = false
            scope.launch {
                try {
                    val request = ViceBankingModel.NqrWalletFundingValidationRequest(amount, Channel.MOBILE.name,
                            service = NQR.NQR_FUNDING.type)
                    val response = RetrofitClient.buildRetrofitRequest(true).create(ViceBankingService::class.java)
                            .NqrLookUpforWalletFunding(MyApplication.getToken(), Util.encode(Gson().toJson(request)), request)
                    // A response with no body, such as an HTTP error, is turned into
                    // HttpException. getUserFriendlyException then reads that exception's error
                    // body for a "message".
                    val lookup = response.body() ?: throw retrofit2.HttpException(response)
                    // Any response code other than "00" aborts with the server's message, which
                    // the catch block shows.
                    if (lookup.responseCode != "00") throw IllegalStateException(lookup.message)
                    val payment = ViceBankingModel.NQRFundingPaymentData(StringUtils.getClientRef(this@FundWalletActivity, ""),
                            gps = PfmStateGenerator.getLocation(this@FundWalletActivity),
                            imei = SecureStorage.retrieve(Helper.IMEI, ""), productCode = lookup.data.productCode)
                    val core = TransactionCoreDetails(amount, lookup.data.name, lookup.data.beneficiaryName,
                            category = "Wallet Funding", convenienceFee = lookup.data.convenienceFee, paymentMethod = PaymentMethod.NQR.name)
                    generateNqr(amount, Pair<Any, TransactionCoreDetails>(payment, core), NQR.NQR_FUNDING.type, NQRServices.WALLET_FUNDING.name)
                } catch (t: Throwable) {
                    // The message depends on the failure: a timeout or lost connection gets a
                    // fixed sentence, and an HTTP error gets the "message" from its body. Anything
                    // else uses its own message, or a generic sentence when that is null.
                    status.text = RetrofitClient.getUserFriendlyException(t).message
                    button.isEnabled = true
                }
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

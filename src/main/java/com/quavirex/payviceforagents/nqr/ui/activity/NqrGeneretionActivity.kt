/*
 * Runs each mode through NQRViewModel, which receives every extra in setValues and keeps the
 * state: nqrStatus, clientRef, productCode, prodCode, amount and merchant. The activity observes
 * its LiveData and redraws: the dispatch picks which kind of code to request, a code arrival calls
 * showCode, and an approved status opens the receipt. Scan mode has its own flow. Validating a
 * code fills prodCode, after which the same button opens PIN entry, and the result in
 * onActivityResult triggers makePayment. onPause stores an unpaid code before the screen finishes,
 * and the approved flag prevents that.
 */
package com.quavirex.payviceforagents.nqr.ui.activity

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus
import com.quavirex.payviceforagents.databinding.FragmentNqrStatusBinding
import com.quavirex.payviceforagents.locacaltransactionhistory.NqrStatusAdapterCallback
import com.quavirex.payviceforagents.locacaltransactionhistory.adapter.NqrStatusAdapter
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.NQRStatusViewModel
import com.quavirex.payviceforagents.network.NQR
import com.quavirex.payviceforagents.nqr.viewmodel.NQRViewModel
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/**
 * NQR codes. With a purchase's payment data it shows that purchase's QR code and checks its
 * status: approved gives the record and receipt, a code left unpaid is kept in Room and listed.
 * Without extras it shows the agent's fixed QR code and the pending codes; type "SCAN" pays a
 * merchant's QR code from the wallet.
 */
class NqrGeneretionActivity : BaseActivity() {
    private val viewModel by lazy { ViewModelProviders.of(this, ViewModelFactory(application)).get(NQRViewModel::class.java) }
    private val qrText by lazy { findViewById<TextView>(R.id.qrCodeText) }
    private val details by lazy { findViewById<TextView>(R.id.nqrDetails) }
    private val input by lazy { findViewById<EditText>(R.id.nqrInput) }
    private val amountInput by lazy { findViewById<EditText>(R.id.nqrAmount) }
    private val button by lazy { findViewById<Button>(R.id.nqrAction) }
    /**
     * Set once a status check succeeds, so onPause does not store a code that has already been
     * paid.
     */
    private var approved = false
    /**
     * Read from the intent extra on first use, so it must not be touched before the activity has
     * its intent.
     */
    private val scan by lazy { intent.getStringExtra("type") == "SCAN" }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nqr_generetion)
        viewModel.errorWatcher.observe(this, Observer { showError(it) })
        // Scan mode returns before any code-generation observers or setValues, so it uses only
        // errorWatcher and its own observers.
        if (scan) return scanAndPay()
        // DYNAMIC asks for a new per-purchase code and STATIC asks for the fixed code with the
        // device location. Any other value, including RE_GENERATE and null, redisplays the code
        // already held in nqrStatus, or an empty one if there is none.
        viewModel.generateQRCoeLiveData.observe(this, Observer {
            when (it) {
                NQR.DYNAMIC -> viewModel.generateDynamicQRCode()
                NQR.STATIC -> viewModel.generateStaticCode(PfmStateGenerator.getLocation(this))
                else -> showCode(viewModel.nqrStatus?.qrCode ?: "", "Awaiting the customer's payment")
            }
        })
        viewModel.lDynamicCode.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                showCode(it.data.qrCode, "Amount: N${it.data.totalAmount} (fee N${it.data.convenienceFee})\nAwaiting the customer's payment")
            }
        })
        viewModel.fixedQRCodeLiveData.observe(this, Observer { it?.let { showCode(it.data.qrCode, "Your fixed QR code") } })
        viewModel.nqrTransactionStatusLiveData.observe(this, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                approved = true
                // Only a status with a nonzero id is deleted. onPause saves only ones with id 0,
                // so a nonzero id marks a row that is already stored.
                viewModel.nqrStatus?.takeIf { status -> status.id != 0 }?.let { status -> viewModel.deleteNQRStatus(status) }
                lunchSummaryActivity(it)
            }
        })
        // The check always uses the view model's clientRef, so it refers to the code this screen
        // produced or reopened.
        button.setOnClickListener { viewModel.checkNQRTransactionStatus(viewModel.clientRef) }
        viewModel.setValues(intent.getStringExtra("paymentData"), intent.getStringExtra("dbData"), intent.getStringExtra("type"),
                intent.getStringExtra("vasservice"), intent.getStringExtra("amount"), intent.getStringExtra("specific_Service"),
                intent.getStringExtra("NqrStatus_"))
        // Without dbData there is no purchase to show, so the pending list is shown. A reopened
        // pending code sets dbData, so that screen has no list.
        if (intent.getStringExtra("dbData") == null) listPendingCodes()
    }

    private fun showCode(code: String, text: String) {
        qrText.text = code
        details.text = text
        // With no product code, as with a fixed QR code, there is nothing to check, so the status
        // button is hidden.
        button.visibility = if (viewModel.productCode.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The codes left unpaid; a tap opens one again to check its status, a long press drops it. */
    private fun listPendingCodes() {
        val adapter = NqrStatusAdapter(object : NqrStatusAdapterCallback {
            override fun onClickListener(nqrStatus: NQRStatus) {
                // Reopening starts a new instance of this activity with type RE_GENERATE. The
                // stored row and its core details are serialized with Gson so setValues can
                // rebuild them.
                startActivity(Intent(this@NqrGeneretionActivity, NqrGeneretionActivity::class.java)
                        .putExtra("type", NQR.RE_GENERATE.name)
                        .putExtra("dbData", Gson().toJson(nqrStatus.transactionCoreDetails))
                        .putExtra("specific_Service", nqrStatus.specificService)
                        .putExtra("NqrStatus_", Gson().toJson(nqrStatus)))
            }

            override fun onClickLongClickListener(nqrStatus: NQRStatus) = viewModel.deleteNQRStatus(nqrStatus)
        })
        findViewById<RecyclerView>(R.id.pendingCodes).apply { layoutManager = LinearLayoutManager(context); this.adapter = adapter }
        // The pending list comes from a separate NQRStatusViewModel. Each emission replaces the
        // adapter's list.
        ViewModelProviders.of(this, ViewModelFactory(application)).get(NQRStatusViewModel::class.java).pendingCodes
                ?.observe(this, Observer { adapter.submitList(it) })
    }

    /**
     * A code still unpaid when the screen is left is kept, so its status can be checked later; saved
     * on pause, as the view model's scope (and a write still queued in it) ends with onDestroy.
     */
    override fun onPause() {
        // Saving needs three things: the code was not paid, it is not stored yet (id 0), and the
        // activity is finishing. Merely going to the background saves nothing.
        viewModel.nqrStatus?.let { if (!approved && it.id == 0 && isFinishing) viewModel.saveNQRStatus(it) }
        super.onPause()
    }

    private fun scanAndPay() {
        input.visibility = View.VISIBLE
        button.visibility = View.VISIBLE
        button.text = "Validate code"
        button.setOnClickListener {
            // The same button does two steps. While prodCode is empty it validates the typed code,
            // and after that it opens PIN entry.
            if (viewModel.prodCode.isEmpty()) viewModel.validateCode(input.text.toString().trim()) else showPinEntry()
        }
        // Only true swaps the whole content for the status binding. False and null both show the
        // merchant details and turn the button into "Pay".
        viewModel.scanResultLiveData.observe(this, Observer { paid ->
            if (paid == true) {
                val status = FragmentNqrStatusBinding.inflate(layoutInflater)
                status.viewModel = viewModel
                status.executePendingBindings()
                status.home.setOnClickListener { finish() }
                setContentView(status.root)
            } else {
                details.text = "${viewModel.merchant}\n${viewModel.subMerchant}\nAmount: ${viewModel.amt}"
                // The amount field appears only when the scanned code carried no amount.
                // onActivityResult then uses the typed value instead.
                amountInput.visibility = if (viewModel.amt.isEmpty()) View.VISIBLE else View.GONE
                button.text = "Pay"
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The payment goes ahead only for request code 1009 with RESULT_OK and data. Its PIN is
        // the pin_data extra, or empty when that is absent, and each payment gets a fresh client
        // reference and the current location.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK && data != null) {
            viewModel.makePayment(data.getStringExtra("pin_data") ?: "", viewModel.amt.ifEmpty { amountInput.text.toString() },
                    StringUtils.getClientRef(this, ""), PfmStateGenerator.getLocation(this))
        }
    }
}

/*
 * Runs one purchase across several screen results, so its state is kept in fields between them.
 * buy() checks the phone and the amount or plan, may save a beneficiary, and opens PIN entry. The
 * result for request 1009 brings pin_data and opens payment options. The PaymentOptionActivity
 * result brings the option and an optional card, and pay() makes the matching view-model call. The
 * outcome arrives through paymentResponseLiveData and opens the summary, while progress and errors
 * come through their own observers.
 */
package com.quavirex.payviceforagents.airtime

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.airtime.viewmodel.AirtimeActivityViewModel
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.amountToSafeInt
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import kotlinx.android.synthetic.main.activity_airtime.*

/**
 * Airtime, e-PIN and data for one network (extra SERVICE, a key of VasServices.SERVICES): pick the
 * product, the number (or a saved one) and the amount or plan, then PIN, payment option and pay.
 * A product whose request code holds "DATA" is a data bundle, "PIN" an e-PIN, else airtime.
 */
class AirtimeActivity : AppCompatActivity(), RecyclerViewClickListener {
    private lateinit var service: Service
    // Set by the first product spinner callback. isData, isPin and pay() read it, so they rely on
    // a product having been picked.
    private lateinit var product: Service.Product
    private lateinit var phone: String
    // For data this is the chosen plan's amount through amountToSafeInt; otherwise it is the whole
    // number typed. It is kept for showPaymentOption and pay().
    private var amount = 0
    private lateinit var encryptedUserPin: String

    private val viewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = AirtimeActivityViewModel(application) as T
        }).get(AirtimeActivityViewModel::class.java)
    }
    private val beneficiaryViewModel by lazy { ViewModelProviders.of(this).get(AirtimeBeneficiaryViewModel::class.java) }
    private val progressDialog by lazy { ProgressDialog(this).apply { setMessage("Processing"); setCancelable(false) } }

    // Both checks ignore case, and pay() tests isData first, so a request code holding both DATA
    // and PIN counts as data.
    private val isData get() = product.requestCode.contains("DATA", true)
    private val isPin get() = product.requestCode.contains("PIN", true)

    /** The Room network code of the service: 0 Airtel, 1 Glo, 2 9mobile, 3 MTN. */
    private val network: Int
        get() = when {
            // The first match wins, and a name with none of the three words falls through to 2.
            // For example, "MTN VTU" gives 3 and "9mobile" gives 2.
            service.name.contains("airtel", true) -> 0
            service.name.contains("glo", true) -> 1
            service.name.contains("mtn", true) -> 3
            else -> 2
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_airtime)
        // A missing extra or an unknown key finishes the activity and returns before any view is
        // wired.
        service = intent.getStringExtra("SERVICE")?.let { VasServices.SERVICES[it] } ?: return finish()
        supportActionBar?.title = service.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        productSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, service.products.map { it.name })
        productSpinner.onItemSelectedListener = selection { position ->
            // The spinner may report one pick twice: a second plan request would reset the picked plan.
            if (::product.isInitialized && product == service.products[position]) return@selection
            product = service.products[position]
            viewModel.setProduct(product)
            // Data products take their amount from a plan, so the plan spinner replaces the amount
            // field.
            amountEdit.visibility = if (isData) View.GONE else View.VISIBLE
            planSpinner.visibility = if (isData) View.VISIBLE else View.GONE
            // Plans are loaded for each newly chosen data product and listed as "description -
            // ₦amount".
            if (isData) viewModel.loadPlans().observe(this, Observer { plans ->
                planSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                        plans.orEmpty().map { "${it.description} - ₦${it.amount}" })
            })
        }
        // The plan's spinner position goes to the view model; buy() later reads the plan back from
        // selectedPlanLiveData.
        planSpinner.onItemSelectedListener = selection { viewModel.setSelectedPlan(it) }

        beneficiaryList.layoutManager = LinearLayoutManager(this)
        val saved: LiveData<List<AirtimeBeneficiaryEntity>>? = when (network) {
            0 -> beneficiaryViewModel.airtelBeneficiaries
            1 -> beneficiaryViewModel.gloBeneficiaries
            3 -> beneficiaryViewModel.mtnBeneficiaries
            else -> beneficiaryViewModel.nineMobileBeneficiaries
        }
        // Saved numbers are kept per network. This activity is both the click and the delete
        // listener of the adapter, which is rebuilt on every change.
        saved?.observe(this, Observer { beneficiaryList.adapter = AirtimeBeneficiariesAdapter(this, it.orEmpty(), this) })

        viewModel.onProgressUpdate().observe(this, Observer {
            // Only the pair's first value is used: true shows the non-cancelable dialog, and
            // anything else dismisses it.
            if (it?.first == true) progressDialog.show() else progressDialog.dismiss()
        })
        viewModel.paymentResponseLiveData.observe(this, Observer { it?.let { response -> lunchSummaryActivity(response) } })
        viewModel.onError().observe(this, Observer { showError(it) })

        buyButton.setOnClickListener { buy() }
    }

    private fun buy() {
        phone = phoneEdit.text.toString().trim()
        // Only the length is checked, so any eleven characters pass, e.g. "08012345678".
        if (phone.length != 11) {
            phoneEdit.error = "Enter a valid phone number"
            return
        }
        if (isData) {
            // A missing plan or plan amount shows an error and stops the purchase.
            amount = viewModel.selectedPlanLiveData.value?.amount?.amountToSafeInt() ?: run {
                showError(Throwable("Select a data plan"))
                return
            }
        } else {
            // Text that isn't a whole number becomes 0, so "", "abc", "0" and "-50" all reach the
            // error below.
            amount = amountEdit.text.toString().toIntOrNull() ?: 0
            if (amount <= 0) {
                amountEdit.error = "Enter a valid amount"
                return
            }
        }
        // The number is saved before the PIN is asked for, so it is kept even if the payment is
        // then abandoned. A blank name saves the phone number as its name.
        if (saveBeneficiary.isChecked) {
            val name = beneficiaryName.text.toString().trim()
            beneficiaryViewModel.insert(AirtimeBeneficiaryEntity(network, if (name.isEmpty()) phone else name, phone))
        }
        showPinEntry()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == 1009) {
            // Without pin_data the flow stops before payment options; the PIN is kept for pay().
            encryptedUserPin = data.getStringExtra("pin_data") ?: return
            showPaymentOption(PaymentOption.Mode.PAY, amount, phone)
        }
        if (requestCode == PaymentOptionActivity.REQUEST_CODE) {
            val option = data.getSerializableExtra("option") as PaymentOption
            pay(option, data.getSerializableExtra("selected_card") as? Card)
        }
    }

    private fun pay(option: PaymentOption, card: Card?) {
        val cash = PaymentMethod.CASH.paymentMethod
        when (option) {
            // Wallet payments send the CASH payment-method code with the product-specific purchase
            // call.
            PaymentOption.WALLET -> when {
                isData -> viewModel.purchaseData(phone, encryptedUserPin, cash)
                isPin -> viewModel.purchasePin(amount, phone, encryptedUserPin, cash)
                else -> viewModel.purchaseVtu(amount, phone, encryptedUserPin, cash)
            }
            PaymentOption.NQR -> {
                val nqr = PaymentMethod.NQR.paymentMethod
                // e-PIN products take the airtime path here, since only isData picks the data
                // request. The product's request code is passed along with the type.
                generateNqr(amount.toString(), if (isData) viewModel.generateDataBundleData(phone, encryptedUserPin, nqr)
                        else viewModel.generateAirtimeData(amount.toString(), phone, encryptedUserPin, nqr),
                        if (isData) "DATA" else "AIRTIME", product.requestCode)
            }
            PaymentOption.LINKED_CARD, PaymentOption.DEBIT_CARD -> {
                // Both card options use the same processor with the PIN, and card is null when the
                // result carried none.
                val processor = DebitCardProcessor(this, encryptedUserPin)
                when {
                    isData -> viewModel.purchaseDataWithCard(phone, card, processor)
                    isPin -> viewModel.purchasePinWithCard(amount, phone, card, processor)
                    else -> viewModel.purchaseVtWithCard(amount, phone, card, processor)
                }
            }
            else -> showError(Throwable("${option.name} is not available for airtime"))
        }
    }

    // Callbacks from AirtimeBeneficiariesAdapter: delete removes the saved entry, and a click puts
    // its number in the phone field.
    override fun deleteRecyclerViewItem(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity) =
            beneficiaryViewModel.delete(airtimeBeneficiaryEntity)

    override fun recyclerViewItemClicked(phoneNumber: String) = phoneEdit.setText(phoneNumber)

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    // Turns a position lambda into a spinner listener and ignores "nothing selected".
    private fun selection(action: (Int) -> Unit) = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = action(position)
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}

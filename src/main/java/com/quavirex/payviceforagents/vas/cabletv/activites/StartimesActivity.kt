/*
 * Runs a cable TV purchase screen. The user picks bundle or top-up mode and enters a smart card
 * number, which StartimesViewModel looks up; the user confirms the returned customer in a dialog
 * and then chooses how to pay. The radio buttons call viewModel.setProduct, and the screen changes
 * only through LiveData observers registered in onCreate and initControls, which switch layouts
 * and store the confirmation flag, the bundle list and the chosen bundle. Payment spans several
 * activity results: the option result either launches a card-reader processor with a serialized
 * VAS request or asks for a PIN, and the PIN result calls continuePayment to run the wallet, NQR
 * or card flow.
 */
package com.quavirex.payviceforagents.vas.cabletv.activites

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.VasPurchaseProcessor
import com.quavirex.payviceforagents.activities.BaseServiceActivity
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.dialogs.StartimesBundleDialog
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.NQRServices
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import com.quavirex.payviceforagents.util.SingleImageTitleObject
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.cabletv.dialogue.MultichoicePlanDialog
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.cabletv.viewmodel.StartimesViewModel
import com.quavirex.payviceforagents.vas.vicebanking.model.Headers
import com.quavirex.payviceforagents.vas.vicebanking.model.VasBody
import com.quavirex.payviceforagents.vas.vicebanking.model.VasMainRequestModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.poslib.utils.AccountType
import com.lornetro.richard.payviceconnect.model.DstvModel
import com.jakewharton.rxbinding2.widget.textChanges
import com.quavirex.payviceforagents.activities.PaymentOptionActivity

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_startimes.*

class StartimesActivity : BaseServiceActivity() {

      // Bundle picked in StartimesBundleDialog, set by the observeSelectedBundle observer.
      // Bundle-mode amounts are parsed from its amount text, so it must be non-null before
      // proceed, continuePayment or payWithMpos run in bundle mode.
      var startimesBundle: SingleImageTitleObject? = null
    // Mirrors viewModel.isSmartcardValidated(). It becomes true only after Confirm Card is
    // pressed, and isValidInput refuses to proceed while it is false.
    private var isValidated: Boolean = false

    // Card returned by the payment option screen. It may stay null and is passed on as null to
    // continuePayment.
    var card: Card? = null
    private var selectedPlan: DstvModel.Data? = null

    private var planDialog: MultichoicePlanDialog? = null
    // Kept so the selected-bundle observer can dismiss the dialog once a choice arrives.
    private var bundleDialog: StartimesBundleDialog? = null
    private var toolbar: Toolbar? = null


       // Bundle list delivered by the view model. It is checked with isInitialized before the
       // bundle dialog opens, because reading an unassigned lateinit property throws.
       lateinit var customBundle: List<SingleImageTitleObject>
    // Taken from products[0] and products[1] of the service in onCreate. The product observer
    // compares names against these two to decide which amount layout to show.
    private lateinit var bundleProduct: Service.Product
    private lateinit var topUpProduct: Service.Product
    // Set from the payment option result and read again when the PIN result arrives, so the PIN
    // result must come after it.
    lateinit var paymentOption: PaymentOption



    // Created on first access through ViewModelFactory and scoped to this activity by
    // ViewModelProviders.
    val viewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(application)).get(StartimesViewModel::class.java)
    }

    // Built once and reused, with its message replaced on each successful lookup. Cancel marks the
    // card unvalidated and returns focus to the card field. Confirm marks it validated and reveals
    // otherLayout, which gates proceeding through isValidated.
    private val alertDialog by lazy {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Validate Card")
        builder.setNegativeButton(android.R.string.cancel) { _, _ ->
            viewModel.setSmartCardIsValidated(false)
            smartcardnumber.requestFocus()
        }
        builder.setPositiveButton("Confirm Card") { _, _ ->
            viewModel.setSmartCardIsValidated(true)
            otherLayout.visibility = View.VISIBLE

        }
        builder.create()
    }

    // Mode is read straight from the radio button, so amount parsing follows the current UI state.
    private fun isBundleProduct(): Boolean {
        return bundlesRadBtn.isChecked
    }

    override fun onSelectProduct(product: Service.Product) {
        //empty body
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startimes)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Startimes"

        // A missing intent or a missing SERVICE extra finishes the activity, and an unknown key
        // makes the !! lookup throw. The service must list at least two products, with the bundle
        // first and the top-up second.
        intent?.apply {
            getStringExtra("SERVICE")?.let {
                service = VasServices.SERVICES[it]!!
                bundleProduct = service.products[0]
                topUpProduct = service.products[1]
                recipientTIL_.hint = VasServices.VAS_SERVICE_INPUT_TEXT_DESC[service.name]
                viewModel.setService(service)
                // Bundles is the default mode. The listeners are not attached yet, so checking the
                // button fires nothing, and setProduct is called explicitly on the next line.
                bundlesRadBtn.isChecked = true
                viewModel.setProduct(bundleProduct)
            } ?: finish()
        } ?: finish()

        // Each listener reacts only when its button becomes checked, so the unchecked callback
        // from the other button does nothing.
        topUpRadBtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                viewModel.setProduct(topUpProduct)
        }
        bundlesRadBtn.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                viewModel.setProduct(bundleProduct)
            }
        }
        // Switching product swaps the bundle picker and the free amount entry and clears any typed
        // amount. A product whose name matches neither field leaves the layout unchanged.
        viewModel.onSetProduct().observe(this, Observer {
            it?.apply {
                productText.text = name
                if (name == topUpProduct.name) {
                    selectAmountLayout_.visibility = View.GONE
                    amountEntryLayout_.visibility = View.VISIBLE
                    txtAmount.setText("")
                } else if (name == bundleProduct.name) {
                    selectAmountLayout_.visibility = View.VISIBLE
                    txtAmount.setText("")
                    amountEntryLayout_.visibility = View.GONE
                }
            }
        })

    }

    // Every item returns true and is treated as handled; only home navigates back.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item!!.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }


    override fun initControls() {
        super.initControls()
        smartcardnumber.hint = VasServices.VAS_SERVICE_INPUT_TEXT_DESC[service.name]

        try {
            // RxJava's delay runs emissions on its computation scheduler, so the UI work is posted
            // back with runOnUiThread. Delay drops no events, so each change that leaves 11 or
            // more characters starts another lookup.
            smartcardnumber.textChanges()
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe { input ->
                    if (input!=null && input.length >= 11) {
                        try {
                            runOnUiThread {
                                try {
                                    // In top-up mode a lookup is sent only when the amount is
                                    // valid. An empty amount is sent as "0", which happens in
                                    // bundle mode. The result arrives through getLLookUpResponse.
                                    if (validateAmount()) {
                                        showProgressDialog(true, "Validating card")
                                        val amount = if (txtAmount.text.toString().isEmpty()) {
                                            "0"
                                        } else {

                                            txtAmount.text.toString()
                                        }
                                        viewModel.validateSmartCardCode(input.toString(), amount)

                                    }

                                } catch (e: Throwable) {
                                    showError(RetrofitClient.getUserFriendlyException(e))

                                }

                            }
                        } catch (e: Throwable) {
                            showError(Throwable("Enter an exception occurred "))

                        }

                    }
                }
        } catch (e: Throwable) {
            RetrofitClient.getUserFriendlyException(e)
        }

        // In bundle mode the amount comes from the bundle text: if the amount is "₦2500", split on
        // "₦" gives "" and "2500", and index 1 parses to 2500. The card number is passed as the
        // beneficiary argument. The branch for PaymentOptionActivity.REQUEST_CODE in
        // onActivityResult reads the chosen option.
        proceedBtn_.setOnClickListener {
            if (isValidInput()) {
                val beneficiaryPhoneNumber = smartcardnumber.text.toString()
                val amount: Int
                if (isBundleProduct()) {
                    amount = startimesBundle!!.amount.split("₦")[1].toInt()
                } else {
                    amount = txtAmount.text.toString().toInt()
                }
                showPaymentOption(
                    PaymentOption.Mode.PAY,
                    amount,
                    beneficiaryPhoneNumber
                )
            }
        }

        // Any view model error hides the progress dialog before it is shown, so a failed lookup or
        // payment does not leave the spinner up.
        viewModel.getErrorWatcher().observe(this, Observer {

            it?.printStackTrace()
            showProgressDialog(false)
            showError(it)
        })

        // The pair carries the visibility flag first and the message second, as passed to
        // showProgressDialog.
        viewModel.getProgressDialogLiveData().observe(this, Observer {
            it?.apply {
                showProgressDialog(first, second)
            }
        })

        // A payment response closes the progress dialog and opens the summary screen with that
        // response.
        viewModel.getPaymentResponseLiveData().observe(this, Observer {
            showProgressDialog(false)
            it?.apply {
                this@StartimesActivity.lunchSummaryActivity(it)
            }
        })

        viewModel.getProductLiveData().observe(this, Observer {
            it?.apply {
                productText.text = name.capitalize()
                selectProductBtn.isEnabled = false
            }
        })

        viewModel.isSmartcardValidated().observe(this, Observer {
            it?.apply {
                isValidated = it
            }
        })

        // The list is assigned with !!, so a null emission throws here.
        viewModel.getCustomBundlesLiveData().observe(this,Observer{

            Log.e("result >>>> ",Gson().toJson(it))
            customBundle=it!!
        })

        // The progress dialog is hidden first, and the response is ignored while the confirm
        // dialog is already open. The trim removes only characters below the space character, such
        // as a trailing newline. A code of "00" shows the name, the bouquet (empty when null) and
        // the typed card number for confirmation; any other code shows the response message as an
        // error.
        viewModel.getLLookUpResponse().observe(this, Observer {
            showProgressDialog(false)

                it?.apply {
                    if (!alertDialog.isShowing) {
                        if (responseCode.trim { c -> c < ' ' } == "00") {
                            val customerDetails =
                                "${name}\n \n Type: ${it.bouquet
                                    ?: ""} \n"
                            alertDialog.setMessage("Customer Name: $customerDetails \nSmart Card Number: ${smartcardnumber.text}\n")
                            alertDialog.show()
                        } else {
                            showError(Throwable(message))
                        }
                    }

                }
        })


        // The value is stored even when null. A non-null bundle closes the picker and is shown as
        // "amount - title", for example "₦2500 - Basic". Showing it clears the error that
        // isValidInput may have set.
        viewModel.observeSelectedBundle().observe(this, Observer {
            startimesBundle = it

            it?.apply {
                bundleDialog?.dismiss()
                Log.e("it xxxxxxxxxxxxxxx ",Gson().toJson(it))
                selectableAmountText_.text = amount + " - " + title
                selectableAmountText_.error = null
            }
        })

        // Observed with an empty body, which only keeps this LiveData active for the activity's
        // lifecycle.
        viewModel.get__product().observe(this, Observer<Service.Product> { })
        // Opens the dialog listing the available bundles
        selectAmountLayout_.setOnClickListener {

            showProgressDialog(true, "Getting bundles...")
            showProgressDialog(false)
            // The list exists only after the view model has delivered bundles.
            // viewModel::setBundleSelection is passed as the callback for the chosen bundle.
            if(this::customBundle.isInitialized) {
                bundleDialog = StartimesBundleDialog.newInstance(
                    customBundle,
                    viewModel::setBundleSelection
                )
                bundleDialog?.show(supportFragmentManager, "Bundle Dialog")
            }else{
                showError(Throwable("No Bundle Data. Please revalidate your IUC Number "))
            }
        }
    }


    // The three request codes are checked one after another and independently of each other.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The 1009 result carries the encrypted PIN in pin_data, and it is stored before
        // continuePayment reads encryptedUserPin. The call relies on the paymentOption and card
        // saved by the earlier option result and on a lookup value being present.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            encryptedUserPin = data!!.getStringExtra("pin_data")

            continuePayment(paymentOption, card, viewModel.getLLookUpResponse().value!!)
        }

        // 2002 is the request code that payWithMpos uses for the card-reader processor. The
        // returned Result is passed, together with the view model's payment response and error
        // holders, to apportionPaymentResponse. Any exception, such as a failed cast, is shown in
        // an info dialog.
        if (requestCode == 2002 && resultCode == Activity.RESULT_OK) {
            try {
                val result: Result<AllTransactionResponse>? =
                    data?.let {
                        data.getSerializableExtra("result") as Result<AllTransactionResponse>
                    }

                result?.apply {
                    this.apportionPaymentResponse(viewModel.getPaymentResponse(), viewModel.getError())
                }
            } catch (e: Exception) {
                Helper.showInfoDialog(
                    this,
                    "Error",
                    RetrofitClient.getUserFriendlyException(e).message
                )
            }
        }

        if (requestCode == PaymentOptionActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The hard cast throws if data is null or holds no option. The as? cast on the next
            // line leaves card null instead.
            paymentOption = data?.getSerializableExtra("option") as PaymentOption
            card = data.getSerializableExtra("selected_card") as? Card // May return null
            // MPOS goes straight to payWithMpos with the current encryptedUserPin, using the
            // confirmed lookup details. Every other option asks for a PIN first, and the 1009
            // branch continues from there.
            if (paymentOption == PaymentOption.MPOS) {

                val amount = if (isBundleProduct()) {
                    startimesBundle!!.amount.split("₦")[1]
                } else {

                    txtAmount.text.toString()
                }
                val storedPassword = SecureStorage.retrieve(Helper.STORED_PASSWORD, "")


                val customerName = viewModel.getLLookUpResponse().value!!.name
                val customerMobile =EdtTxtBeneficiaryPhoneNo.text!!.toString()
                val productCode = viewModel.getLLookUpResponse().value!!.productCode
                val bouquet =  viewModel.getLLookUpResponse().value!!.bouquet
                val smartCardCode = viewModel.getLLookUpResponse().value!!.smartCardCode
                val authPin=encryptedUserPin
                payWithMpos(customerName,amount,customerMobile,productCode,bouquet,authPin,smartCardCode)
            } else {
                showPinEntry()
            }
        }
    }
    // Gathers the amount and the lookup fields, then dispatches on the payment option. Amounts go
    // through toInt, so text with a fraction such as "2500.50" throws in the wallet and card
    // branches.
    private fun continuePayment(
        paymentOption: PaymentOption,
        card: Card?,
        lookupResponse: CableTVModel.StartimeLookupData
    ) {
        val smartCardNumber = smartcardnumber.text.toString()
        val amount = if (isBundleProduct()) {
            startimesBundle!!.amount.split("₦")[1]
        } else {

            txtAmount.text.toString()
        }
        val storedPassword = SecureStorage.retrieve(Helper.STORED_PASSWORD, "")


            val customerName = lookupResponse.name
            val customerMobile =EdtTxtBeneficiaryPhoneNo.text.toString()
            val productCode = lookupResponse.productCode
            val bouquet =  lookupResponse.bouquet
            val smartCardCode = lookupResponse.smartCardCode
            val authPin=encryptedUserPin




           // WALLET subscribes or tops up from the wallet, labelled "Cash". NQR builds the
           // transaction details and hands them to generateNqr, using the amount in the pair's
           // second element. Any other option, card options included, charges through
           // DebitCardProcessor, labelled "Card".
           when(paymentOption){

                PaymentOption.WALLET ->{

                    showProgressDialog(true, "Completing payment... Please wait")

                    if (isBundleProduct()) {
                        viewModel.subscribe(authPin,storedPassword,customerName,customerMobile,productCode,bouquet,"Cash",smartCardCode,amount = amount.toInt())
                    } else {
                        viewModel.topup(authPin,storedPassword,customerName,customerMobile,productCode,bouquet,"Cash",smartCardCode,amount = amount.toInt())
                    }
                }
                PaymentOption.NQR ->{
                    var transactionCoreDetails = if (isBundleProduct())
                        viewModel.getStartimesSubscriptionDetails(smartCardCode, bouquet, customerMobile, authPin, productCode, PaymentMethod.NQR.name)
                    else {
                        val topupAmount = if (txtAmount.text.toString().isEmpty() && isBundleProduct()) {
                            "0"
                        } else {
                            txtAmount.text.toString()
                        }
                        viewModel.getStartimesTopupDetails(topupAmount, smartCardCode, bouquet, customerMobile, authPin, productCode, PaymentMethod.NQR.name)
                    }
                    generateNqr(
                        amount = transactionCoreDetails.second?.amount,
                        result = transactionCoreDetails,
                        vas_services = NQRServices.CABLE.name,
                        specificVasService = viewModel.service_type
                    )
                }
                else ->{
                    val paymentProcessor = DebitCardProcessor(this,authPin)
                    if (isBundleProduct()) {
                        viewModel.subscribeWithCard(card,paymentProcessor,encryptedUserPin,storedPassword,customerName,customerMobile,productCode,bouquet,"Card",smartCardCode,amount = amount.toInt())
                    } else {
                        viewModel.topupWithCard(card,paymentProcessor,encryptedUserPin,storedPassword,customerName,customerMobile,productCode,bouquet,"Card",smartCardCode,amount = amount.toInt())
                    }

                }


            }




        }

    // Builds a VAS subscription request and launches an external card-reader activity chosen by
    // the stored terminal type, with request code 2002. The request body is sent both as the
    // payload and, Gson-encoded, inside Headers, so both are built from the same payload object.
    fun payWithMpos(name: String, amount: String, phone: String, prod: String, bouque: String, auth: String, smartCard: String) {
        val terminalId = SecureStorage.retrieve(Helper.VIRTUAL_TID, "")
        val walletId = SharedPreferenceUtils.getPayviceWalletId(this)
        val termType = SecureStorage.retrieve("termType","")

        val coreDetails: TransactionCoreDetails

        val intent: Intent


        // Reference format: <TERMINAL>-MPOS~walletId~Startimes~terminalId
        val refCode: String
        // A termType equal to the first value, ignoring case, uses VasPurchaseProcessor; any other
        // value uses MfVaspurchaseProcessor. The reference joins a terminal prefix, the wallet id,
        // a service label and the virtual terminal id with tildes.
        if (termType.equals("newland",ignoreCase = true)) {

            refCode = "NEWLAND-MPOS~$walletId~Startimes~$terminalId"
            intent = Intent(this, VasPurchaseProcessor::class.java)

        } else {

            refCode = "DORVAFEN-MPOS~$walletId~Startimes~$terminalId"
            intent = Intent(this, MfVaspurchaseProcessor::class.java)

        }

        intent.putExtra("account_type", AccountType.DEFAULT_UNSPECIFIED)


        // Top-up reuses the view model's top-up request body, the first element of the pair, which
        // must be non-null. Bundles build the body here from the selected bundle's title and
        // cycle, with a fresh client reference, the current location and the stored IMEI.
        val payload = if (!isBundleProduct()) viewModel.getStartimesTopupDetails(amount, smartCard, bouque, phone, auth, prod, "card").first!!
        else CableTVModel.StartimesRequestBody(
            bouquet = startimesBundle!!.title,
            clientReference = StringUtils.getClientRef(this, ""),
            paymentMethod = "card",
            productCode = prod,
            phone = phone,
            service = bundleProduct.requestCode,
            pin = auth,
            cycle = startimesBundle!!.cycle,
            locationData = PfmStateGenerator.getLocation(this),
            imei = SecureStorage.retrieve(Helper.IMEI, ""),
            channel = Channel.MOBILE.name
        )

        val jsonString = Gson().toJson(payload)

        val headers = Headers(
            MyApplication.getToken(),
            Util.encode(jsonString),
            Helper.getContentType()
        )


        // Both modes post to the same subscription path on RetrofitClient.baseUrl, tagged with the
        // virtual terminal id.
        val vasBody = VasBody(
            payload,
            headers,
            RetrofitClient.baseUrl + "v1/vas/cabletv/subscription",
            "journalMeantToBeReplacedInPostLibHostLib",
            "POST",
            terminalId
        )


        val vasRequestModel = VasMainRequestModel(vasBody)
        Log.d("okkAMmm",amount)
        // The amount is scaled by 100: "2500" becomes 250000.0, sent as the long 250000, and
        // "99.5" becomes 9950.
        val amountToSend = amount.toFloat() *100


        intent.putExtra("Ref_Code", refCode)
        coreDetails =TransactionCoreDetails(amount, name, smartCard, phone, "Startimes", paymentMethod = PaymentMethod.CARD.paymentMethod)
        intent.putExtra("transaction_amount", amountToSend.toLong())
        intent.putExtra("additional_amount", 0L)
        intent.putExtra("vas_transaction", Gson().toJson(vasRequestModel))
        intent.putExtra("core_details", coreDetails)
            // Request code 2002 routes the processor's result back to the matching branch of
            // onActivityResult.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, 2002)
    }

    // Only top-up mode is checked. A blank amount, or a sanitized value below 1, marks the field
    // and fails; bundle mode always passes.
    fun validateAmount(): Boolean {
        if (topUpRadBtn.isChecked) {
            if (txtAmount.text.isNullOrBlank() || Helper.sanitizeStringAmount(txtAmount.text.toString()).toInt() < 1) {

                Helper.showErrorAnim(txtAmount)
                txtAmount.error = "Invalid amount"
                return false
            }
        }
        return true
    }

    // Requires a card number of at least 10 characters and a confirmed lookup. Top-up mode then
    // needs a whole amount of 50 or more, so 49 fails and 50 passes. Bundle mode needs a bundle
    // shown in selectableAmountText_. The phone field check decides the final result.
    private fun isValidInput(): Boolean {


            return if (smartcardnumber.text.length < 10 || !isValidated) {
                smartcardnumber.error = "Invalid Smart card number"
                Helper.showErrorAnim(smartcardnumber)
                false
            } else {

                if (amountEntryLayout_.visibility == View.VISIBLE) {
                    if (txtAmount.text.toString().isEmpty() || !isValidated) {
                        txtAmount.error = "Invalid Amount"
                        Helper.showErrorAnim(txtAmount)
                        return false
                    } else if (txtAmount.text.toString().toInt() < 50) {
                        txtAmount.error = "Amount must not be less than 10"
                        Helper.showErrorAnim(txtAmount)
                        return false
                    }
                } else {
                    if (selectableAmountText_.text.toString().isBlank()) {
                        selectableAmountText_.error = "Invalid Amount"
                        Helper.showErrorAnim(selectAmountLayout_)
                        return false;
                    }
                }

                Helper.isValidPhoneInput(EdtTxtBeneficiaryPhoneNo!!)
            }
    }

    // Hooks that hand the base activity the views it uses for history, the subtitle and the
    // service image.
    override fun getHistoryLayout(): View? = historyLayout
    override fun getHistoryListView(): RecyclerView? = findViewById(android.R.id.list)
    override fun getSubTitleView() = subTitleText
    override fun getServiceImageView(): ImageView? = serviceImage

}

/*
 * Runs the cable TV subscription purchase for one service chosen through the SERVICE extra. Typing
 * a smart card number of at least 10 characters triggers a lookup. A successful lookup opens a
 * confirm dialog, and the answer sets the validated flag through the view model. The user then
 * picks a plan, and Proceed opens the payment option screen. onActivityResult routes each result:
 * MPOS goes straight to the card processor, and other options first collect a PIN and then pay in
 * continuePayment. LiveData observers fill the fields (isValidated, selectedPlan, productCode,
 * requestCode, smartCardName) that the payment methods later read, so those observers must have
 * fired before any payment starts.
 */
package com.quavirex.payviceforagents.vas.cabletv.activites.multichoice

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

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
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.generateNqr
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.cabletv.dialogue.MultichoicePlanDialog
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.cabletv.viewmodel.MultichoiceViewModel
import com.quavirex.payviceforagents.vas.vicebanking.model.Headers
import com.quavirex.payviceforagents.vas.vicebanking.model.VasBody
import com.quavirex.payviceforagents.vas.vicebanking.model.VasMainRequestModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.poslib.utils.AccountType
import com.jakewharton.rxbinding2.widget.RxTextView
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import kotlinx.android.synthetic.main.activity_multichoice.*

import java.util.concurrent.TimeUnit

class MultichoiceActivity : BaseServiceActivity() {
    /**
     * The four overrides hand this layout's views to BaseServiceActivity, which fills and shows
     * them.
     */
    override fun getHistoryLayout(): View? {
        return historyLayout
    }

    override fun getHistoryListView(): RecyclerView? {
        return findViewById<RecyclerView>(android.R.id.list)
    }

    override fun getSubTitleView(): TextView? {
        return subTitleText
    }

    override fun getServiceImageView(): ImageView? {
        return serviceImage
    }

    /**
     * Created on first use through the factory, so ViewModelProviders returns the same
     * MultichoiceViewModel across configuration changes of this activity.
     */
    internal val viewModel: MultichoiceViewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(this.application)).get(MultichoiceViewModel::class.java)
    }


    /**
     * Set from the proxyCode of viewModel.productt and sent in the mPOS request; reading it before
     * that observer fires throws UninitializedPropertyAccessException.
     */
    lateinit var requestCode: String

    /**
     * Mirrors viewModel.isIucValidated; gates both plan selection and the Proceed check.
     */
    internal var isValidated = false
    var card: Card? = null
    lateinit var paymentOption: PaymentOption
    private var selectedPlan: CableTVModel.Bouquet? = null
    internal var planDialog: MultichoicePlanDialog? = null

    /**
     * Filled only from a lookup response whose code is "00", and later sent in the mPOS
     * subscription request.
     */
    lateinit var productCode: String
    /**
     * Comes from iucNameLiveData and ends up as the customer name in the card transaction summary.
     */
    lateinit var smartCardName: String

    /**
     * Built once and reused for every lookup, so the message is replaced with setMessage before
     * each show. Cancel marks the card invalid and returns focus to the input; Confirm marks it
     * valid.
     */
    private val alertDialog: AlertDialog by lazy {
        val dialog = AlertDialog.Builder(this)
                .setTitle("Validate Card")
                .setNegativeButton(android.R.string.cancel) { dialog, which ->
                    viewModel.setSmartCardIsValidated(false)
                    beneficiaryEdit.requestFocus()
                }
                .setPositiveButton("Confirm Card") { dialog, which -> viewModel.setSmartCardIsValidated(true) }
                .create()

        dialog
    }

    @SuppressLint("CheckResult")
    override fun initControls() {
        super.initControls()
        beneficiaryEdit.hint = VasServices.VAS_SERVICE_INPUT_TEXT_DESC[service.name]

        // delay only shifts each text change by 300 ms off the main thread, and it does not
        // debounce. Every change of 10 or more characters starts its own validation, so typing an
        // 11th digit validates twice. For that reason the progress dialog is posted back with
        // runOnUiThread.
        RxTextView.textChanges(beneficiaryEdit)
                .delay(300, TimeUnit.MILLISECONDS)
                .subscribe { charSequence: CharSequence? ->
                    if (charSequence != null) {
                        if (charSequence.length >= 10) {
                            runOnUiThread { showProgressDialog(true, "Validating card") }
                            viewModel.validateIuc(charSequence.toString())
                        }
                    }
                }

        // Plans are shown only after the card is confirmed. Any open plan dialog is dismissed
        // before a new one is shown. The picked item goes to setSelectedPlan and comes back
        // through selectPlanLiveData.
        selectAmountLayout.setOnClickListener {
            if (isValidated) {
                viewModel.getPlans().observe(this, Observer { plans ->
                    if (plans != null) {
                        planDialog?.dismiss()

                        planDialog = MultichoicePlanDialog.newInstance(plans, { item -> viewModel.setSelectedPlan(item) })
                        planDialog?.show(this.supportFragmentManager, "Plan Dialog")
                    }


                })
            } else {
                beneficiaryEdit.error = "Smart card is not validated"
                Helper.showErrorAnim(beneficiaryEdit)
            }
        }

        proceedBtn.setOnClickListener {
            if (isValidInput())
                // The plan amount is turned into whole units; for example "1,850.00" becomes
                // "1850.00", then 1850.0, then 1850. The 0 fallback is not reached here, because
                // isValidInput already requires a plan.
                showPaymentOption(PaymentOption.Mode.PAY, selectedPlan?.amount?.replace(",", "")?.toDouble()?.toInt() ?: 0, beneficiaryEdit.text.toString())
        }

        // Any view model error closes the progress dialog before it is reported.
        viewModel.errorWatcher.observe(this, Observer { throwable ->
            throwable?.printStackTrace()
            showProgressDialog(false)
            showError(throwable)
        })

        // The pair carries whether to show the dialog (first) and its message (second).
        viewModel.progressDialogLiveData.observe(this,
                Observer {
                    it?.run {
                        showProgressDialog(first, second)
                    }
                })

        // Both wallet and card responses arrive here; a non-null response opens the summary
        // screen.
        viewModel.paymentResponseLiveData.observe(this, Observer {
            showProgressDialog(false)
            if (it != null)
                lunchSummaryActivity(it)
        })


        // Once the view model supplies the product, its name is shown and the product button is
        // disabled.
        viewModel.productLiveData.observe(this, Observer { product ->
            if (product != null) {
                productText.text = product.name.capitalize()
                selectProductBtn.isEnabled = false


            }
        })
        // A null product throws here, because of !!.
        viewModel.productt.observe(this, Observer {
            requestCode = it!!.proxyCode
        })
        viewModel.isIucValidated.observe(this, Observer { if (it != null) isValidated = it })
        viewModel.iucNameLiveData.observe(this, Observer { if (it != null) smartCardName = it })

        viewModel.selectPlanLiveData.observe(this, Observer {
            if (it != null) {

                selectedPlan = it
                selectableAmountText.text = "${it.amount} - ${it.name}"
                planDialog?.dismiss()
            }
        })


        // Responses that arrive while the confirm dialog is already open are ignored. Otherwise,
        // success reveals the phone field and stores productCode, and any other code shows the
        // response message as an error.
        viewModel.lLookUpResponse.observe(this, Observer { result ->
            showProgressDialog(false)
            Log.e("result",Gson().toJson(result))
            if (result !== null) {
                if (!alertDialog.isShowing) {
                    Log.e("rrrrrr",(result.responseCode.trim { it < ' ' } == "00").toString())
                    // The trim removes control characters below space, so "00\r\n" still counts as
                    // success. A success that carries no data throws at data!!.
                    if (result.responseCode.trim { it < ' ' } == "00") {
                        phoneTIL.visibility = View.VISIBLE
                        productCode = result.data!!.productCode
                        val customerDetails = "${result.data!!.name}\n \n Type: ${result.data!!.bouquetCode
                                ?: ""} \n"
                        alertDialog.setMessage("Customer Name: $customerDetails \n" +
                                "Smart Card Number: ${beneficiaryEdit.text}\n")
                        alertDialog.show()
                    } else {
                        showError(Throwable(result.message))
                    }
                }
            }
        })
    }


    override fun onSelectProduct(product: Service.Product) {
    }




    /**
     * Pays through an external card reader. The terminal type "newland" (any case) selects
     * VasPurchaseProcessor, and any other type selects MfVaspurchaseProcessor, each with its own
     * reference prefix. The subscription request travels inside the intent, and the outcome
     * returns under request code 2002.
     */
    fun payWithMpos(iuc: String) {
        val termId =  SecureStorage.retrieve(Helper.VIRTUAL_TID, "")

        val paywiceWallet = SharedPreferenceUtils.getPayviceWalletId(this)
        val posType = SecureStorage.retrieve("termType", "")
        val intent: Intent
        val refId: String
        if (posType.equals("newland", true)) {
            refId = "NEWLAND-MPOS~$paywiceWallet~Multichoice~$termId"
            intent = Intent(this, VasPurchaseProcessor::class.java)

        } else {
            refId = "DORVAFEN-MPOS~$paywiceWallet~Multichoice~$termId"
            intent = Intent(this, MfVaspurchaseProcessor::class.java)
        }

        intent.putExtra("account_type", AccountType.DEFAULT_UNSPECIFIED)
        val channel = Channel.MOBILE.name
        val reference = StringUtils.getClientRef(this, "")
        // This requires a selected plan, which the Proceed check guarantees before the payment
        // options appear.
        val planCode = selectedPlan!!.code
        val location = PfmStateGenerator.getLocation(this)
        val terminal_id = SecureStorage.retrieve(Helper.IMEI, "")

        val requestDetails = CableTVModel.MultichoiceTvRequestBody(reference, planCode, "card", ben_PhoneNo.text.toString(),encryptedUserPin,
                terminal_id, productCode,requestCode, location, channel =  channel)

        val token = MyApplication.getToken()
        val digest = Gson().toJson(requestDetails)
        // The signature is computed over the exact JSON that is embedded in vasBody, so the
        // request body and its header stay consistent.
        val requestSignature = Util.encode(digest)
        val contentType = Helper.getContentType()
        val headers = Headers(token, requestSignature, contentType)
        val vasBody = VasBody(requestDetails, headers,
                RetrofitClient.baseUrl + "v1/vas/cabletv/subscription", "journalMeantToBeReplacedInPostLibHostLib", "POST", termId)

        val vasMainRequestModel = VasMainRequestModel(vasBody)
        // The amount is converted to minor units; for example "1,850.00" becomes 1850.0f, then
        // 185000.
        val amt = (selectedPlan!!.amount.replace(",", "").toFloat() * 100).toLong()


        intent.putExtra("Ref_Code", refId)
        // Transaction summary details handed to the card processor
        val coreDetails = TransactionCoreDetails(selectedPlan?.amount ?: "0", smartCardName, iuc, ben_PhoneNo.text.toString(),
                selectedPlan?.name ?: "", paymentMethod = PaymentMethod.CARD.paymentMethod)
        intent.putExtra("transaction_amount", amt)
        intent.putExtra("additional_amount", 0L)
        intent.putExtra("vas_transaction", Gson().toJson((vasMainRequestModel)))
        intent.putExtra("core_details", coreDetails)
        // CLEAR_TOP removes any activities above an existing instance of the processor before it
        // starts.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, 2002)

    }


    /**
     * Runs after PIN entry and dispatches on the chosen option. Wallet and NQR both require
     * encryptedUserPin to be non-null. Every option that is not WALLET, NQR or MPOS is paid by
     * card through DebitCardProcessor, and the card may be null here.
     */
    private fun continuePayment(option: PaymentOption, card: Card?) {
        val iucNumber = beneficiaryEdit.text.toString()
        when(option) {
            PaymentOption.WALLET ->viewModel.subscribe(iucNumber, encryptedUserPin!!, ben_PhoneNo.text.toString())
            PaymentOption.NQR -> {
                val trDetails = viewModel.getMultiChoicePaymentDetails(this.ben_PhoneNo.text.toString(),encryptedUserPin!!, iucNumber )
                generateNqr(trDetails.second?.amount, trDetails, NQRServices.CABLE.name, viewModel.specificService)
            }
            PaymentOption.MPOS -> payWithMpos(iucNumber)
            else -> {
                val processor = DebitCardProcessor(this, encryptedUserPin)
                showProgressDialog(true, "Completing payment... Please wait")
               viewModel.subscribeWithCard(iucNumber, card, processor, ben_PhoneNo.text.toString())

            }
        }



    }

    /**
     * This checks only the format with PhoneNumberUtils.isGlobalPhoneNumber, and an empty field
     * fails.
     */
    fun checkPhoneNumber(phoneEditText: EditText): Boolean {
        return if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneEditText.text.toString())) {
            Helper.showErrorAnim(phoneEditText)
            phoneEditText.error = "Enter beneficiary"
            false
        } else
            true

    }

    /**
     * The checks run in order, and only the first failing field is marked.
     */
    private fun isValidInput(): Boolean {
        var canProceed = true
        if (beneficiaryEdit.text.length < 10 || !isValidated) {
            beneficiaryEdit.error = "Invalid Smart card"
            Helper.showErrorAnim(beneficiaryEdit)
            canProceed = false
        } else if (selectedPlan == null) {
            selectableAmountText.error = "Select plan"
            Helper.showErrorAnim(selectAmountLayout)
            canProceed = false
        } else if (!checkPhoneNumber(ben_PhoneNo)) {
            canProceed = false
        }
        return canProceed
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multichoice)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // If the intent or its SERVICE extra is missing, the chain yields null, so the elvis
        // branch finishes the activity. A SERVICE key that is not in VasServices.SERVICES throws
        // at !!.
        intent?.run {
            getStringExtra("SERVICE")?.let { selectedService ->
                service = VasServices.SERVICES[selectedService]!!
                viewModel.setService(service)
            }
        } ?: kotlin.run {
            finish()
        }

    }


    /**
     * Inside this method the requestCode parameter shadows the requestCode field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1009) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful PIN result must carry pin_data, which is stored before paying with
                // the option and card kept from the earlier option result.
                encryptedUserPin = data!!.getStringExtra("pin_data")
                continuePayment(paymentOption, card)
            }
        }

        if (requestCode == 2002){
            if (resultCode == Activity.RESULT_OK){
                try {
                    data?.let {
                        // The cast is unchecked; a failure here or inside apportionPaymentResponse
                        // is caught and shown as a user-friendly dialog.
                        val result = it.getSerializableExtra("result") as Result<AllTransactionResponse>
                        apportionPaymentResponse(result, viewModel.paymentResponse, viewModel.error)
                    }

                }catch (e:Exception){
                    Helper.showInfoDialog(this, "Error", RetrofitClient.getUserFriendlyException(e).message)
                }
            }
        }


        if (requestCode == PaymentOptionActivity.REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {
                // as? leaves card null when no Card came back, for example for wallet payments.
                paymentOption = data?.getSerializableExtra("option") as PaymentOption
                card = data?.getSerializableExtra("selected_card") as? Card
                // MPOS skips the in-app PIN step. Every other option asks for a PIN, and its
                // result continues under request code 1009.
                if (PaymentOption.MPOS == paymentOption) {
                    payWithMpos(beneficiaryEdit.text.toString())



                } else {
                    showPinEntry()
                }

            }
        }
    }




}

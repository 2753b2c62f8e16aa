/*
 * Drives the JAMB screen with one button whose label is the current step. Choosing a product
 * resets the form and then takes one of two paths: products without a proxy code run a service
 * lookup, while products with one go straight to a Requery form. A successful lookup leads to
 * confirmation-code validation, which fills the names, amount and phone and relabels the button
 * Make Payment. Payment choices return through onActivityResult: MPOS starts a card processor
 * activity under request code 2000, and other options first ask for a PIN (1009), after which the
 * wallet option calls getPin. All network work runs in JambVIewModel, whose LiveData this activity
 * observes to show dialogs, errors and the summary screen.
 */
package com.quavirex.payviceforagents.vas.jamb.ui

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.VasPurchaseProcessor
import com.quavirex.payviceforagents.activities.BaseServiceActivity
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.activities.PaymentOptionActivity
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.apportionPaymentResponse
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.print.getFormattedAmount
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payviceforagents.vas.jamb.model.Detail
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.viewmodel.JambVIewModel
import com.quavirex.payviceforagents.vas.vicebanking.model.Headers
import com.quavirex.payviceforagents.vas.vicebanking.model.VasBody
import com.quavirex.payviceforagents.vas.vicebanking.model.VasMainRequestModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.poslib.utils.AccountType
import com.quavirex.poslib.utils.Utilities

import kotlinx.android.synthetic.main.activity_jamb.*

import org.jetbrains.anko.alert

private const val VALIDATE_CONFIRMATION_CODE = "Validate Confirmation Code"
private const val MAKE_PAYMENT = "Make Payment"
private const val PAYVICE_AGENT = "Payvice Agent"
private const val REQUERY = "Requery"

class JambActivity : BaseServiceActivity() {
    /**
     * Card chosen on the payment option screen. It is set in onActivityResult and passed on to
     * continuePayment.
     */
    var card: Card? = null

    /**
     * Built lazily through ViewModelFactory so the view model receives the application.
     * ViewModelProviders returns the same instance for this activity across configuration changes.
     */
    internal val viewModel: JambVIewModel by lazy {
        ViewModelProviders.of(this, ViewModelFactory(application)).get(JambVIewModel::class.java)
    }

    /**
     * Set from the payment option result and read again when the PIN result arrives, so the option
     * result must come first.
     */
    lateinit var paymentOption: PaymentOption
    lateinit var requestCode: String
    /**
     * phoneNumber and email are assigned when Make Payment is pressed, and the payment paths read
     * them later. Reading either before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var phoneNumber:String
    lateinit var email:String
    /**
     * Read once from SecureStorage on first use. An empty value selects MfVaspurchaseProcessor in
     * paywithCard.
     */
    private val termType: String by lazy {
        SecureStorage.retrieve("termType", "")
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_jamb)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Needs a SERVICE extra: when the intent or the extra is missing, finish is called. The
        // key must exist in VasServices.SERVICES, or the !! throws.
        intent?.let {
            it.getStringExtra("SERVICE")?.let {
                service = VasServices.SERVICES[it]!!
            } ?: finish()

        } ?: finish()

        selectServiceBtn.setOnClickListener {
            selectProduct()
        }

        // Runs on every setProduct call. A product without a proxy code starts the lookup, but
        // only when there is connectivity; otherwise nothing further happens. A product with a
        // proxy code skips the lookup and shows the phone and code fields for a requery.
        viewModel.onSetProduct().observe(this, Observer {
            it?.let {
                product = it
                jambProductTxt.text=product?.name
                requestCode=it.requestCode
                resetViews()
                if (product!!.proxyCode.isNullOrEmpty()) {
                    if (Utilities.hasInternetConnectivity(this)) {
                        viewModel.checkService()
                    }
                } else {
                    makePhoneNumberVisible()
                    displayConfirmationView()
                    checkButton.visibility = View.VISIBLE
                    checkButton.text="Requery"

                }
            }
        })


        // Each value is a (show, message) pair, forwarded to the base activity's progress dialog.
        viewModel.progressDialog_.observe(this, Observer {
            it?.let {
                Log.e("Here now nuuut ",it.toString())
                showProgressDialog(it.first, it.second)
            }
        })

        // Any error from the view model first closes the progress dialog and then displays the
        // error.
        viewModel.onError().observe(this, Observer {
            viewModel.showProgress(false)
            showProgressDialog(false)
            showError(it)
        })

        viewModel.serviceLookupData.observe(this, Observer {
            // The Event wrapper releases content through getContentIfNotHandled; a null from it
            // ends the observer without a dialog.
            val data=it?.getContentIfNotHandled() ?: return@Observer
            viewModel.showProgress(false)
            val message = data?.message ?: "Process Successful"

            // Proceed moves on to code entry. Cancel only dismisses; because resetViews hid
            // checkButton, the flow resumes only when a product is selected again.
            displayStatus(
                    {
                        displayConfirmationView()
                        checkButton.visibility = View.VISIBLE
                        checkButton.text="Validate Confirmation Code"
                        it.dismiss()
                    },
                    {
                        it.dismiss()
                    },
                    message,
                    "Payvice Agent"
            )
        })

        viewModel.confirmCodeData.observe(this, Observer {
            val data=it?.getContentIfNotHandled() ?: return@Observer
            viewModel.showProgress(false)
            val message = data?.message ?: "Process Successful"

            // Proceed fills the names, amount and phone from the returned detail (an empty Detail
            // when it is absent), locks the code field and moves to Make Payment. Cancel keeps the
            // Validate label, so the code can be retried.
            displayStatus(
                    {
                        setFullNameAndAmount(data?.data?.detail?:Detail())
                        setPhoneNumber(data?.data?.detail?:Detail())
                        makePhoneNumberVisible()
                        makeEmailVisible()
                        makeEditTextNonEditable(confirmation_codeET)
                        checkButton.setText("Make Payment")
                        it.dismiss()
                    },
                    {
                        it.dismiss()
                    },
                    message,
                    "Payvice Agent"
            )
        })

        // The button label chooses the action, and isValidInput chooses its checks from the same
        // label, so both rely on these exact strings.
        checkButton.setOnClickListener {
            if (isValidInput(checkButton.text.toString())) {
                when (checkButton.text.toString()) {
                    "Validate Confirmation Code" -> {
                        viewModel.confirmCode(confirmation_codeET.text.toString())
                    }
                    "Requery" -> {
                        viewModel.requery(phoneNumberET.text.toString(),confirmation_codeET.text.toString())
                    }

                    else -> {
                        // Captured here for the payment results handled in onActivityResult. The
                        // phone comes from the confirmed detail stored in the view model, not from
                        // the text field.
                        phoneNumber = viewModel.phoneNumber
                        email = emailET.text.toString()
                        // Offers payment options for the amount stored by the lookup. The chosen
                        // option is handled in onActivityResult under
                        // PaymentOptionActivity.REQUEST_CODE.
                        showPaymentOption(PaymentOption.Mode.PAY, 0, viewModel.phoneNumber, amt = viewModel.amount)

                    }
                }
            }
        }
                    // Both wallet purchases and card purchases, the latter routed through
                    // apportionPaymentResponse, end here and open the summary screen with the
                    // transaction response.
                    viewModel.pinGenerationData.observe(this, Observer {
                        viewModel.showProgress(false)
                        it?.let {
                            lunchSummaryActivity(it)

                        }
                    })
                    // Requery outcomes, including the error payload posted on Result.Error, open
                    // the same summary screen.
                    viewModel.requeryData.observe(this, Observer {
                        viewModel.showProgress(false)
                        it?.let {
                            lunchSummaryActivity(it)

                        }
                    })

    }

    internal fun displayConfirmationView() {
        confirmation_codeTL.visibility = View.VISIBLE
    }

    /**
     * Returns the form to its empty state for a new product. It hides every section and
     * checkButton, clears the inputs, and makes the code and phone fields editable again after
     * earlier locking.
     */
    fun resetViews() {
        NameAndAmountLayout.visibility = View.GONE
        confirmation_codeTL.visibility = View.GONE
        phoneNumberTL.visibility= View.GONE
        emailTL.visibility=View.GONE
        confirmation_codeET.setText("")
        undo(confirmation_codeET)
        phoneNumberET.setText("")
        undo(phoneNumberET)
        emailET.setText("")
        FirstNameET.setText("")
        MiddleNameET.setText("")
        SurnameET.setText("")
        checkButton.visibility = View.GONE
    }

    /**
     * Shows the confirmed names and the lookup amount read-only. The amount is formatted first,
     * with every 'N' character then removed.
     */
    internal fun setFullNameAndAmount(detail:Detail) {
        FirstNameET.setText(detail.firstName)
        MiddleNameET.setText(detail.middleName)
        SurnameET .setText(detail.surname)
        AmountET.setText(getFormattedAmount(viewModel.amount)?.replace("N",""))
        NameAndAmountLayout.visibility=View.VISIBLE
        makeEditTextNonEditable(FirstNameET)
        makeEditTextNonEditable(MiddleNameET)
        makeEditTextNonEditable(SurnameET)
        makeEditTextNonEditable(AmountET)

    }

    /**
     * Stores GSMNo in the view model, where the Make Payment branch and showPaymentOption read it,
     * then locks the field.
     */
    private fun setPhoneNumber(detail:Detail){
        viewModel.phoneNumber = detail.GSMNo
        phoneNumberET.setText(detail.GSMNo)
        makeEditTextNonEditable(phoneNumberET)
    }

    internal fun makePhoneNumberVisible(){
        phoneNumberTL.visibility= View.VISIBLE
    }

    internal fun makeEmailVisible(){
        emailTL.visibility=View.VISIBLE
    }

    override fun onSelectProduct(product: Service.Product) {
        viewModel.setProduct(product)
    }

    override fun getHistoryLayout(): View? = historyLayout

    override fun getHistoryListView(): RecyclerView? = findViewById<RecyclerView>(android.R.id.list)

    override fun getSubTitleView(): TextView? = subTitleText

    override fun getServiceImageView(): ImageView? = serviceImage

    /**
     * The dialog cannot be cancelled, so it closes only through Proceed or Cancel; each button's
     * action receives the dialog to dismiss.
     */
    fun displayStatus(actionForPositiveBtn: (DialogInterface) -> Unit,
                      actionForNegativeBtn: (DialogInterface) -> Unit, msg: String, heading: String) {
        alert {
            title = heading
            message = msg
            isCancelable = false
            positiveButton("Proceed") { actionForPositiveBtn(it) }
            negativeButton("Cancel") { actionForNegativeBtn(it) }
        }.show()
    }

    /**
     * The Up arrow behaves like Back; every other item is reported as unhandled.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home ->
                true.also {
                    onBackPressed()
                }
            else ->
                false
        }

    }

    /**
     * Rejects codes shorter than four characters (for example '123') by marking the field and
     * animating it.
     */
    fun validateConfirmationCode(): Boolean {
        if (confirmation_codeET.length() < 4) {
            confirmation_codeET.error = "Invalid Confirmation Code"
            Helper.showErrorAnim(confirmation_codeET)
            return false
        }
        return true
    }

    /**
     * Locks a field against focus and taps and greys its text. undo reverses each of these
     * settings and restores black text.
     */
    fun makeEditTextNonEditable(editText: EditText?) {
        editText?.isFocusable = false
        editText?.isFocusableInTouchMode = false
        editText?.isClickable = false
        editText?.setTextColor(editText.resources.getColor(R.color.un_editable_text))
    }

    fun undo(editText: EditText?) {
        editText?.isFocusable = true
        editText?.isFocusableInTouchMode = true
        editText?.isClickable = true
        editText?.setTextColor(editText.resources.getColor(R.color.black))
    }

    fun validatePhoneNumber(): Boolean {
        if (!PhoneNumberUtils.isGlobalPhoneNumber(phoneNumberET.text.toString())) {
            phoneNumberET.error = "Phone number not valid"
            Helper.showErrorAnim(phoneNumberET)
            return false
        }
        return true
    }

    fun validateemail(): Boolean {
        if (!Helper.validateEmail(emailET.text.toString())) {
            emailET.error = "incorrect email"
            Helper.showErrorAnim(emailET)
            return false
        }
        return true
    }

    /**
     * Every step requires a code of at least four characters; Requery also checks the phone, and
     * Make Payment also checks the email. Because of &&, the second check and its error mark are
     * skipped when the code fails. An unknown label yields false.
     */
    private fun isValidInput(titleOfButton: String): Boolean {
        var validate = false
        when (titleOfButton) {
            "Validate Confirmation Code" -> {
                validate = validateConfirmationCode()
            }
            "Requery" -> {
                validate = (validateConfirmationCode()&&validatePhoneNumber())
            }
            "Make Payment" -> {
                 validate=(validateConfirmationCode()&& validateemail())

            }
        }
                return validate
    }

    /**
     * Starts a card purchase on the processor activity chosen by terminal type. It passes the
     * amount, a reference code and the whole purchase request as JSON, and the outcome returns
     * under request code 2000.
     */
    private fun paywithCard(phoneNumber: String,userpin: String,email: String) {

        val mWalletId = SharedPreferenceUtils.getPayviceWalletId(this)
        val termId = SecureStorage.retrieve(Helper.VIRTUAL_TID, "")
        val amountx= viewModel.amount.toFloat()
        // The amount is scaled by 100 before conversion to Long: '4700' becomes 470000, and '12.5'
        // becomes 1250.
        val amount = amountx*100
        // Built with the CARD method and the code stored by confirmCode; the second part of the
        // pair is sent as core_details.
        val details: Pair<GeneretePin, TransactionCoreDetails> = viewModel.getPaymentRequestBodyAndCoreDetails(
                paymentMethod = PaymentMethod.CARD.name,
                phoneNumber = phoneNumber,
                confirmationCode=viewModel.confirmationCode,
                email=email,
                encryptedPin=userpin
        )
        val coreDetails = details.second
        var vendorBankCode = SecureStorage.retrieve("vendorBankCode", "")
        Log.d("okh", "saved $vendorBankCode")
        val ref_code: String
        val intent: Intent
        // When termType matches this literal, ignoring case, VasPurchaseProcessor is used; any
        // other value, including empty, selects MfVaspurchaseProcessor. The reference joins its
        // prefix, the wallet id, JAMB and the terminal id with '~'.
        if (termType.equals("newland", true)) {
            ref_code = "NEWLAND-MPOS~" + mWalletId + "~" + "JAMB" + "~" + termId
            intent = Intent(this, VasPurchaseProcessor::class.java)
        } else {
            ref_code = "DORVAFEN-MPOS~" + mWalletId + "~" + "JAMB" + "~" + termId
            intent = Intent(this, MfVaspurchaseProcessor::class.java)
        }
        intent.putExtra("account_type", AccountType.DEFAULT_UNSPECIFIED)
        val body: GeneretePin = details.first
        val token = MyApplication.getToken()
        // The JSON of the request body is encoded into the header hash. The body is then packed
        // with those headers, the purchase URL, the POST method and the terminal id.
        val encodedVasHash = Util.encode(Gson().toJson(body))
        val contentType = Helper.getContentType()
        val headers = Headers(token, encodedVasHash, contentType)
        val vasBody = VasBody(body, headers, RetrofitClient.baseUrl + "v1/jamb/pin/purchase", "journalMeantToBeReplacedInPostLibHostLib", "POST", termId)
        val model = VasMainRequestModel(vasBody)

        intent.putExtra("Ref_Code", ref_code)
        intent.putExtra("transaction_amount", amount.toLong())
        intent.putExtra("additional_amount", 0.toLong())
        intent.putExtra("vas_transaction", Gson().toJson(model))
        intent.putExtra("core_details", coreDetails)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivityForResult(intent, 2000)

    }

    /**
     * Only the wallet option acts here: it sends getPin with the CASH method and the PIN stored
     * just before. Other options do nothing at this point.
     */
    private fun continuePayment(paymentOption: PaymentOption, card: Card?) {
        when (paymentOption) {
            PaymentOption.WALLET -> {
                viewModel.getPin(confirmationCode = viewModel.confirmationCode,paymentMethod = PaymentMethod.CASH.name,encryptedPin = encryptedUserPin,phoneNumber = phoneNumber,email = email)

            }
            else -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Card processor result: the serialized Result goes to apportionPaymentResponse together
        // with the view model's pin and error LiveData. A failed cast or read is caught and shown
        // as a user-friendly error dialog.
        if (requestCode == 2000 && resultCode == Activity.RESULT_OK) {
            try {
                val response: Result<AllTransactionResponse>? = data?.let { it.getSerializableExtra("result") as Result<AllTransactionResponse> }
                response?.let {
                    it.apportionPaymentResponse(viewModel.pinGenerationData_,viewModel.error)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Helper.showInfoDialog(this, "Error", RetrofitClient.getUserFriendlyException(e).message)
            }

        }
        // PIN entry result: the pin_data string becomes encryptedUserPin before continuePayment
        // uses it. data must be non-null here.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {
            val pindata=data!!.getStringExtra("pin_data")
            encryptedUserPin = pindata
            continuePayment(paymentOption, card)
        }

        // Payment option result: MPOS goes to the card processor with the current encryptedUserPin
        // without asking for a PIN. Other options ask for the PIN first and continue under request
        // code 1009.
        if (requestCode == PaymentOptionActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            paymentOption = data?.getSerializableExtra("option") as PaymentOption

            card = data!!.getSerializableExtra("selected_card") as? Card

            if (PaymentOption.MPOS==paymentOption) {
               val pin= encryptedUserPin
                paywithCard(phoneNumber,pin,email)
            } else {
                showPinEntry()
            }
        }
    }

}

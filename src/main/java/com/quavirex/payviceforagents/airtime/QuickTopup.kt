/*
 * Runs a quick airtime purchase screen where the user enters a phone number and amount, the
 * network is picked from the number's first four digits, and the purchase is sent through the
 * Payvice service. Control runs from the buy button through validation to PIN entry, then through
 * onActivityResult to a payment-option choice, and finally to continuePayment, which either buys
 * from the wallet or debits a card first. Fields such as phone, airtimeAmount and encryptedUserPin
 * are set at earlier steps and read at later ones, so the steps must run in that order.
 */
package com.quavirex.payviceforagents.airtime

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.Toast

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.baseimpl.interactor.AirtimeInteractorImpl
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.paymentprocessors.DebitCardProcessor
import com.quavirex.payviceforagents.pfm.generators.PfmJournalGenerator
import com.quavirex.payviceforagents.pfm.generators.PfmStateGenerator
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PaymentOption
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.getPayviceServices
import com.quavirex.payviceforagents.util.processTransaction
import com.quavirex.payviceforagents.util.showPaymentOption
import com.quavirex.payviceforagents.util.showPinEntry
import com.quavirex.payvicegamesdk.TamsResponse
import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.Pfm
import com.quavirex.payviceforagents.activities.PaymentOptionActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_quick_topup.*

import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog

class QuickTopup : AppCompatActivity() {
    /**
     * Whole Naira amount, set from the amount field only after isValidated passes.
     */
    private var airtimeAmount: Int = 0
    /**
     * Set only when the 1009 result arrives in onActivityResult; continuePayment reads it, so
     * reaching that method before a PIN result would throw UninitializedPropertyAccessException.
     */
    private lateinit var encryptedUserPin: String
    /**
     * Loaded from SecureStorage under Helper.PIN at the same moment the PIN result arrives.
     */
    private lateinit var encryptedPin: String
    /**
     * Set on the button click; onActivityResult passes it to showPaymentOption, so the click must
     * come before either result.
     */
    private lateinit var phone: String
    /**
     * These prefix lists are filled in onCreate before the text watcher is added, so the watcher
     * never sees them uninitialised.
     */
    private lateinit var mtn : ArrayList<String>
    private lateinit var glo : ArrayList<String>
    private lateinit var etisalat : ArrayList<String>
    private lateinit var airtel : ArrayList<String>

    /**
     * Created on the first wallet purchase and reused for later ones in the same activity.
     */
    private val mProgressDialog : ProgressDialog by lazy {
        indeterminateProgressDialog("We are now working on your request", "Processing")
    }

    /**
     * Read from SecureStorage once on first use, falling back to an empty string when nothing is
     * stored.
     */
    private val terminalId by lazy {
        SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }

    private val userName by lazy {
        SecureStorage.retrieve(Helper.USER_ID, "")
    }

    private val userPassword by lazy {
        SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
    }

    private val interactor by lazy {
        AirtimeInteractorImpl(applicationContext)
    }

    /**
     * Built once on first use and the same Pfm object is sent with every purchase request this
     * activity makes.
     */
    private val pfm by lazy {
        val pfmJournal = PfmJournalGenerator(
                null,
                null,
                false,
                null,
                null
        ).generateJournal("Airtime")

        val pfmState = PfmStateGenerator(this).generateState()

        Pfm(pfmState, pfmJournal)
    }

    /**
     * Spinner positions map to VTU codes: 0 none, 1 Airtel, 2 Etisalat, 3 Glo, 4 MTN. This order
     * must match the setSelection calls in the prefix watcher. It is read from the spinner at each
     * use, so each purchase goes out on the network then selected.
     */
    private val vtuService
        get() = when (networkSpinner.selectedItemPosition) {
            0 -> "empty"
            1 -> "AIRTELVTU"
            2 -> "ETISALATVTU"
            3 -> "GLOVTU"
            4 -> "MTNVTU"
            else -> "empty"
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quick_topup)

        // Number prefixes used to pick the network from the phone number
        mtn = arrayListOf("0703", "0706", "0803", "0806", "0810", "0813", "0814", "0816", "0903")
        glo = arrayListOf("0705", "0805", "0807", "0905", "0815")
        etisalat = arrayListOf("0809", "0817", "0818", "0909", "0908")
        airtel = arrayListOf("0701", "0708", "0802", "0808", "0812", "0902")

        supportActionBar?.title = "Quick top-up"


        buyAirtimeButton.setOnClickListener {
            if (isValidated()) {
                phone = phone_number.text.toString()
                // isValidated has already confirmed that this text parses to at least 50, so toInt
                // does not throw here.
                airtimeAmount = amount.text.toString().toInt()
                pay()
            }
        }

        phone_number.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                        // Runs only when the text is exactly four characters long. Typing "0803"
                        // selects position 4 (MTN), and further digits do not change the choice,
                        // so a manual spinner change survives. Deleting back to four characters
                        // runs the check again. An unknown prefix such as "0900" resets the
                        // spinner to 0, which isValidated then rejects.
                        if (s.length == 4) {
                            val firstFour = s.subSequence(0, 4).toString()

                            when {
                                airtel.contains(firstFour) -> networkSpinner.setSelection(1)
                                etisalat.contains(firstFour) -> networkSpinner.setSelection(2)
                                glo.contains(firstFour) -> networkSpinner.setSelection(3)
                                mtn.contains(firstFour) -> networkSpinner.setSelection(4)
                                else -> networkSpinner.setSelection(0)
                            }
                        }
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun pay() {
        showPinEntry()
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. For
     * example, "08031234567" passes the length check at 11 characters, while an amount of "abc"
     * becomes 0 through toIntOrNull and fails the 50 Naira minimum.
     */
    private fun isValidated(): Boolean {
        return when {
            networkSpinner.selectedItemPosition == 0 -> {
                Toast.makeText(this, "Select a valid network", Toast.LENGTH_SHORT).show()
                false
            }

            phone_number.text.toString().length != 11 -> {
                phone_number.error = "Enter a valid phone number"
                false
            }

            (amount.text.toString().toIntOrNull() ?: 0) < 50 -> {
                amount.error = "The least amount is 50 Naira."
                false
            }

            else -> {
                true
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The PIN comes back as the 1009 result. Only after that is the payment option screen
        // opened, carrying the amount and phone set on the click.
        if (requestCode == 1009 && resultCode == Activity.RESULT_OK) {

            encryptedUserPin = data!!.getStringExtra("pin_data")
            encryptedPin = SecureStorage.retrieve(Helper.PIN, "")

            showPaymentOption(PaymentOption.Mode.PAY, airtimeAmount, phone)
        }

        // The card extra is read with a safe cast, so it is null when none was sent, as on the
        // wallet path.
        if (requestCode == PaymentOptionActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            data?.let { intent ->
                val option = intent.getSerializableExtra("option") as PaymentOption

                val card = intent.getSerializableExtra("selected_card") as? Card
                continuePayment(option, card)
            }
        }

    }

    /**
     * Sends the purchase by the chosen option. WALLET builds the request straight away, and every
     * other option first charges the card through DebitCardProcessor.
     */
    private fun continuePayment(option: PaymentOption, card: Card?) {

        when (option) {

            PaymentOption.WALLET -> {

                mProgressDialog.show()

                // A fresh client reference is made for each request.
                val clientRef = StringUtils.getClientRef(this, "")

                       Log.d("quick topup", "terminal id" + terminalId + "username" + userName + "airtime amount"
                               + airtimeAmount.toString() + "phone" + phone + "vtuservice" + vtuService)

                // The vtuService getter reads the spinner now, so the network sent is whichever
                // one is selected at this moment.
                val request = AirtimeModel.AirtimeRequestDetails(
                        terminalId,
                        userName,
                        airtimeAmount.toString(),
                        phone,
                        vtuService,
                        encryptedUserPin,
                       " ",
                        clientRef,
                         pfm 
                )

                Log.d("quick topup", "terminal id" + terminalId + "username" + userName + "airtime amount"
                        + airtimeAmount.toString() + "phone" + phone + "vtuservice" + vtuService)

                // The call runs on the io scheduler and its result comes back on the main thread,
                // because the dialog and alerts touch views. Both the success and error branches
                // dismiss the progress dialog. On success the alert shows the server's message,
                // and on error it shows a fixed failure text.
                getPayviceServices().PurchaseAirtime(request).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({

                            mProgressDialog.dismiss()

                            alert {
                                title = "Airtime Response"
                                message = it.message
                                positiveButton(android.R.string.ok) {

                                }
                            }.show()

                        }, {
                            mProgressDialog.dismiss()

                            alert {
                                title = "Airtime Response"
                                message = "Airtime purchase was not successful"
                                positiveButton(android.R.string.ok) {

                                }
                            }.show()
                        })



            }

            else -> {
         
                // The card is charged with the user's encrypted PIN, and the airtime request is
                // made only after the card result comes back.
                val cardProcessor = DebitCardProcessor(this, encryptedUserPin)


                cardProcessor.processTransaction(airtimeAmount, card).subscribe {
                    // A null result is ignored, so nothing further happens for it.
                    if (it != null) {

                        mProgressDialog.dismiss()

                        // Only an APPROVED card result leads to an airtime purchase. Any other
                        // status shows the processor's message in an alert.
                        if (it.result == TamsResponse.Status.APPROVED) {

                            val clientRef = StringUtils.getClientRef(this, "")

                            // Built the same way as the wallet request, but with an empty string
                            // where the wallet request passes a single space.
                            val request = AirtimeModel.AirtimeRequestDetails(
                                    terminalId,
                                    userName,
                                    airtimeAmount.toString(),
                                    phone,
                                    vtuService,
                                    encryptedUserPin,
                                    "",
                                    clientRef,
                                    pfm
                            )

                            // On this path the purchase result is only logged, and an error is
                            // swallowed without an alert.
                            getPayviceServices().PurchaseAirtime(request)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({
                                        Log.d("OkH", it.toString())
                                    },
                                    {

                                    })
                        }

                        else {

                           mProgressDialog.dismiss()

                            alert {
                                title = "Error"
                                message = it.message
                            }.show()
                        }
                    }
                }
            }

        }
    }
}

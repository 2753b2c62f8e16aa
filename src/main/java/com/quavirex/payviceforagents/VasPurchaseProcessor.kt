/*
 * Runs a card-based VAS payment through a Bluetooth card reader and hands a printable result back
 * to the activity that launched it. On creation it checks Bluetooth. When Bluetooth is enabled, it
 * loads the stored VAS terminal data off the main thread, turns it into keys and configuration,
 * and lets VasPurchase run the transaction. The host's reply is fed back to the reader and saved,
 * then turned into a print result that is returned with RESULT_OK before the activity finishes.
 * Amounts, account type, reference code and VAS details all come from the launching intent and are
 * read lazily, so an extra is only needed once a branch touches it.
 */
package com.quavirex.payviceforagents

import android.app.Activity
import android.app.ProgressDialog
import android.bluetooth.BluetoothAdapter
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MainActivity
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.models.TransactionModel
import com.quavirex.payviceforagents.network.PaymentMethod
import com.quavirex.payviceforagents.print.returnResultForPrint
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.entities.ConfigData
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.KeyHolder
import com.quavirex.poslib.host.entities.VasTerminalData
import com.quavirex.poslib.utils.AccountType
import com.quavirex.poslib.utils.InputData
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

/*
This class handles the processing and printing for all vas transactions not just Purchase e.g bills payment
 */
open class VasPurchaseProcessor : BaseCardPaymentProcessor() {
    /**
     * Defaults to 0 when the intent has no transaction_amount extra; first read on the io thread
     * when the purchase input is built.
     */
    private val mAmount by lazy {
        intent.getLongExtra("transaction_amount", 0L)
    }
    private val mAdditionalAmount by lazy {
        intent.getLongExtra("additional_amount", 0L)
    }

    /**
     * The caller must supply account_type; a missing extra makes the non-null cast throw inside
     * the flatMap, which reaches the error branch of the subscription.
     */
    private val mAccountType by lazy {
        intent.getSerializableExtra("account_type") as AccountType
    }

    /**
     * Connection settings are kept as JSON in SecureStorage and parsed once, on first use, when
     * VasPurchase is constructed.
     */
    val conectionData by lazy {
        Gson().fromJson<ConnectionData>(SecureStorage.retrieve(Helper.NON_ITEX_AGENT_CONNECTION_DATA, ""), ConnectionData::class.java)
    }

    internal val vasType by lazy {
        intent.getStringExtra("vastype")
    }
    private val refCode by lazy {
        intent.getStringExtra("Ref_Code")
    }

    /**
     * Handed to returnResultForPrint when the print result is built.
     */
    internal val localDataSource: AllTransactionResponseDao by lazy {
        getDb().allTransactionDao()
    }

    /**
     * Read only in the non-transfer branch, so transfer launches need no core_details extra.
     */
    internal val coreDetails: TransactionCoreDetails by lazy {
        intent.getSerializableExtra("core_details") as TransactionCoreDetails
    }
    private val vasTransaction by lazy {
        intent.getStringExtra("vas_transaction")
    }

    /**
     * Assigned inside the result coroutine just before it is used; reading it earlier throws
     * because it is lateinit.
     */
    lateinit var coreDetailsTosend: TransactionCoreDetails

    /**
     * Same database that vasTerminalData reads; VasPurchase receives it as well.
     */
    private val mDb by lazy {
        (application as App).db_2
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var mBluetoothAdapter: BluetoothAdapter? = null

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter()


        // With no Bluetooth adapter neither branch runs, so the activity shows no dialog and
        // starts no transaction.
        if (mBluetoothAdapter != null) {
            if (!mBluetoothAdapter.isEnabled) {
                // With Bluetooth off no reader can be reached; OK records the Newland terminal
                // type and opens terminal setup, while Cancel only closes the dialog.
                alert {
                    title = "No Configuration yet"
                    message = "Please connect to a MPOS and prep to continue payment"
                    positiveButton("OK") {
                        val intent = Intent(this@VasPurchaseProcessor, TermMagmActivity::class.java)
                        SecureStorage.store("termType", "newland")
                        startActivity(intent)
                    }
                    negativeButton("Cancel") { }
                    isCancelable = false

                }.show()
            } else {
                findViewById<TextView>(R.id.transaction_action).text = ""
                // Lazy, so the dialog is created by the show call below; its Cancel button
                // finishes the activity even while the transaction chain is still pending.
                val mProgressDialog by lazy {
                    ProgressDialog(this).apply {
                        setMessage("Processing...")
                        setTitle("Payvice Agent")
                        setCancelable(false)
                        setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { _, _ ->
                            dismiss()
                            finish()
                        }
                    }
                }
                mProgressDialog.show()

                // Terminal data is read on an io thread through vasTerminalData, so a subclass
                // override also runs off the main thread; the subscription is handed to
                // setDispoasble.
                setDispoasble(Single.fromCallable {
                    vasTerminalData()
                }.subscribeOn(Schedulers.io())
                        .flatMap {
                            // Transaction keys come from the session key and PIN key stored with
                            // the terminal data.
                            val keyHolder = KeyHolder("", it.sessionKey, it.pinKey)
                            // Country code, MCC, merchant name, MID and currency code from the
                            // terminal data are stored under fixed tags, alongside one constant
                            // entry.
                            val configData = ConfigData().apply {
                                storeConfigData("04002", "90")
                                storeConfigData("06003", it.countryCode)
                                storeConfigData("08004", it.mcc)
                                storeConfigData("52040", it.merchantName)
                                storeConfigData("03015", it.mid)
                                storeConfigData("05003", it.currencyCode)
                            }
                            Log.d("okh >>>>>>", "Pin key and Session Key loaded")


                            val inputData = InputData(mAmount, mAdditionalAmount, mAccountType)
                            // VasPurchase gets the activity both as context and as a further
                            // collaborator, plus the reference code, VAS payload and terminal ID;
                            // its transactionResult Single becomes the chain's result.
                            val vasPurchase = VasPurchase(this, mDb, inputData, mHostInteractor, conectionData, mEmvInteractor, configData, keyHolder, this, refCode, vasTransaction, it.tid)
                            vasPurchase.transactionResult
                        }.observeOn(AndroidSchedulers.mainThread())


                        .subscribe { result, error ->
                            mProgressDialog.dismiss()

                            // In an RxJava BiConsumer subscription exactly one of result and error
                            // is non-null; the dialog is dismissed first in both cases.
                            result?.let { it ->
                                Log.d("OkHTransactionResult", "responseCode=${it.responseCode}")
                                // Hands the host's response code, issuer authentication data (EMV
                                // tag 91) and issuer scripts (tags 71 and 72) to the reader so it
                                // can complete the card session.
                                EmvInteractor.getInstance(cardReader()).processOnlineResponse(it.responseCode, it.issuerAuthData91, it.issuerScript71, it.issuerScript72)

                                val transactionModel = TransactionModel(
                                        terminalID = it.terminalID,
                                        authID = it.authID,
                                        stan = it.STAN,
                                        rrn = it.RRN,
                                        cardholderName = it.cardHolderName,
                                        pan = it.PAN,
                                        expiryDate = it.cardExpiry,
                                        amount = it.amount,
                                        additionalAmount = it.additionalAmount,
                                        transactionType = it.transactionType
                                                ?: Host.TransactionType.PURCHASE,
                                        responseCode = it.responseCode,
                                        isApproved = it.isApproved,
                                        transactionStatus = it.transactionStatus,
                                        transactionStatusReason = it.transactionStatusReason,
                                        accountType = it.accountType,
                                        merchantId = it.merchantID,
                                        OFIC = it.originalForwardingInstitutionCode,
                                        ISODateTime = it.isoTransmissionDateTime
                                )

                                // The raw host result is saved before any print result is built,
                                // so it is stored even if the activity closes during print
                                // preparation.
                                DbManager(this.application).saveTransactionData(it)

                                this.transactionRrn = it.RRN
                                var returnIntent = Intent()

                                val viemodelScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

                                viemodelScope.launch {

                                    // The comparison ignores case, so "Transfer" also takes this
                                    // branch, which sends empty core details carrying only the
                                    // card payment method instead of the intent's details.
                                    if (vasType.equals("transfer", true)) {
                                        coreDetailsTosend = TransactionCoreDetails("", "", "", "", "", 0L, "", "", PaymentMethod.CARD.paymentMethod)

                                    } else {
                                        coreDetailsTosend = coreDetails
                                    }
                                    // The print result is built inside a Main-dispatcher coroutine
                                    // and then returned under the "result" extra before the
                                    // activity finishes.
                                    val result = it.returnResultForPrint(localDataSource, "Newland", coreDetails = coreDetailsTosend)

                                    returnIntent.putExtra("result", result)
                                    setResult(Activity.RESULT_OK, returnIntent)
                                    finish()

                                }

                            }

                            // Any failure, from loading terminal data to the host call, lands
                            // here; the alert shows no detail, and OK closes the activity without
                            // setting a result.
                            error?.let {
                                Log.e("error", it.message, it)

                                alert {
                                    title = "Transaction Declined"
                                    message = "An Exception Occurred "
                                    positiveButton(android.R.string.ok) {
                                        finish()
                                    }
                                }.show()
                            }
                        })
            }
        }
    }

    /** The VAS terminal and its keys that terminal setup stored (poslib.db for the Newland reader). */
    internal open fun vasTerminalData(): VasTerminalData = (application as App).db_2.vasTerminalDataDao.get()

    /**
     * Does not call super, so Back opens MainActivity instead of finishing this activity.
     */
    override fun onBackPressed() {
        startActivity(Intent(this, MainActivity::class.java))
    }
}

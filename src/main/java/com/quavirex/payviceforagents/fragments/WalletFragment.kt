/*
 * Shows the agent's wallet screen and wires six views to bank deposit instructions, a
 * wallet-transfer screen and a commission-to-wallet transfer. The balance is loaded through the
 * inherited getBalance each time the fragment resumes or becomes visible. The commission transfer
 * runs in a fixed order: an amount dialog, a PIN prompt, hashing the PIN with the stored password,
 * then a view-model call while a shared progress dialog is shown. The view model answers through
 * two observed LiveData values, a transfer response and an error, and both close that same
 * progress dialog, as do pause and destroy.
 */
package com.quavirex.payviceforagents.fragments

import android.app.AlertDialog
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import butterknife.ButterKnife

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.WalletTransferActivity
import com.quavirex.payviceforagents.baseimpl.viewmodel.WalletFragmentViewModel
import com.quavirex.payviceforagents.print.lunchSummaryActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import com.quavirex.payviceforagents.PinAlertUtils

import org.jetbrains.anko.alert
import org.jetbrains.anko.button
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.indeterminateProgressDialog
import org.jetbrains.anko.padding
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class WalletFragment : BaseBalanceFragment(), View.OnClickListener {


    /**
     * Built on first use from the host activity, so the first access must happen while the
     * fragment is attached; the commission flow, both observers and the pause and destroy
     * callbacks all share this one instance.
     */
    val mProgressDialog : ProgressDialog by lazy {
        activity?.indeterminateProgressDialog("Processing your request")!!
    }

    private val walletId: String by lazy {
        SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }

    /**
     * Read once from secure storage, falling back to the given default when nothing is stored;
     * used only as the second argument when hashing the entered PIN.
     */
    val password: String by lazy {
        SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
    }

    private val userId by lazy {
        SecureStorage.retrieve(Helper.USER_ID, "")
    }

    /**
     * Scoped to this fragment through the application-backed factory, so it outlives configuration
     * changes; the non-null assertion on activity requires the fragment to be attached on first
     * access.
     */
    val walletFragmentViewModel: WalletFragmentViewModel by lazy {
        val application = activity!!.application
        ViewModelProviders.of(this, ViewModelFactory(application))
                .get(WalletFragmentViewModel::class.java)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View?  {
        // Inflated with no parent, so layout params on the root element are not resolved against a
        // container.
        return inflater.inflate(R.layout.content_wallet_new, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        // The fragment handles every click in onClick; findViewById is dereferenced directly, so
        // all six ids must exist in this layout.
        view.findViewById<View>(R.id.walletTranferBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.commissionTranferBtn).setOnClickListener(this)
        view.findViewById<View>(R.id.gtbCard).setOnClickListener(this)
        view.findViewById<View>(R.id.ubaCard).setOnClickListener(this)
        view.findViewById<View>(R.id.proCard).setOnClickListener(this)
        view.findViewById<View>(R.id.zenCard).setOnClickListener(this)

        // Every outcome closes the progress dialog shown by commissionTransfer. A null response
        // only closes the dialog and opens no summary. Registered once per fragment instance.
        if (!walletFragmentViewModel.lTransferCommissionResponse.hasObservers())
        walletFragmentViewModel.lTransferCommissionResponse.observe(this, Observer { response ->
            mProgressDialog.dismiss()

            if (response != null) {
                activity?.lunchSummaryActivity(allTransactionResponse = response, shouldCloseActivity = false)
            }
        })

        // The observers are bound to the fragment's lifecycle, not its view's, so without these
        // guards a recreated view would attach a second observer and handle each event twice.
        if (!walletFragmentViewModel.errorWatcher.hasObservers())
        walletFragmentViewModel.errorWatcher.observe(this, Observer { throwable ->
            throwable?.printStackTrace()
            mProgressDialog.dismiss()
            // The progress dialog is closed even when the emitted throwable is null.
            activity?.showError(throwable = throwable)
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Together with onResume this can start two balance loads in a row when the fragment
        // resumes while visible.
        if (isVisibleToUser) {
            getBalance()
        }
    }

    override fun onResume() {
        super.onResume()
        getBalance()
    }

    override fun onClick(v: View) {
        // Only the wallet-transfer branch yields a class, so it is the only one that starts an
        // activity; the dialog branches set null, and the fundButton branch returns right after
        // its toast.
        val clazz: Class<*>?
        when (v.id) {
            R.id.gtbCard -> {
                showGTBDialog()
                clazz = null
            }

            R.id.proCard -> {
                showProvidusDialog()
                clazz = null
            }

            R.id.zenCard -> {
                showZenithDialog()
                clazz = null
            }

            R.id.ubaCard -> {
                showUBADialog()
                clazz = null
            }

            R.id.fundButton -> {
                Toast.makeText(activity, "Coming soon", Toast.LENGTH_SHORT).show()
                return
            }

            R.id.walletTranferBtn -> clazz = WalletTransferActivity::class.java
            R.id.commissionTranferBtn -> {
                commissionTransfer()
                clazz = null
            }
            else -> clazz = null
        }

        clazz?.let { startActivity(Intent(context, clazz)) }
    }

    private fun showGTBDialog() {
        val dialogBuilder = AlertDialog.Builder(context)
        // Parsed as HTML so that the br and b tags render as line breaks and bold text.
        dialogBuilder.setMessage(Html.fromHtml("Dial *737#<br><br>E.g *737# and Follow the Prompt <br><br>Enter <b>7</b> to Pay Bills <br><br> Enter <b>6</b> to Search Biller <br><br>Enter <b>itex</b> to enter biller" +
                " <br><br>Enter <b>1</b> for confirm ITEX INTEGRATED SERVICES" +
                " <br><br>Enter Amount" +
                " <br><br>Enter Wallet ID<br><br>Enter USSD PIN or GTB Token" +
                "<br><br>Your Wallet is Credited"))
                .setCancelable(true)
                .setPositiveButton(Html.fromHtml("<b>Proceed To Fund</b>")) { dialog, id ->

                    val intent = Intent(Intent.ACTION_DIAL)
                    // The hash sign is percent-encoded because an unencoded # in a tel URI is read
                    // as the start of a fragment and would cut the code short.
                    val call = "tel:" + Uri.encode("*737#")
                    intent.data = Uri.parse(call)
                    startActivity(intent)
                }
        val alert = dialogBuilder.create()
        alert.setTitle("Fund Using GTB USSD?")
        alert.show()
    }

    private fun showProvidusDialog() {
        // Built with Anko's alert DSL; no buttons are added, so the dialog only shows the deposit
        // steps.
        activity!!.alert {
            title = Html.fromHtml("Fund Using Providus Deposit?")
            message = Html.fromHtml("Deposit any amount of your choice with your Wallet ID as account name " +
                    "to Bank Number 6900238161" +
                    "<br><br>E.g Depositor Name : 99118899" +
                    "<br><br>Amount : 1000" +
                    "<br><br>Recipient : 6900238161")
        }.show()
    }

    private fun showZenithDialog() {
        activity!!.alert {
            title = Html.fromHtml("Fund Using Zenith Deposit?")
            message = Html.fromHtml("Deposit any amount of your choice with your Wallet ID as account name " +
                    "to Bank Number 1015631274" +
                    "<br><br>E.g Depositor Name : 99118899" +
                    "<br><br>Amount : 1000" +
                    "<br><br>Recipient : 1015631274")
        }.show()
    }

    private fun showUBADialog() {
        activity!!.alert {
            title = Html.fromHtml("Fund Using UBA Deposit?")
            message = Html.fromHtml("Deposit any amount of your choice with your Wallet ID as account name " +
                    "to Bank Number 1020919606" +
                    "<br><br>E.g Depositor Name : 99118899" +
                    "<br><br>Amount : 1000" +
                    "<br><br>Recipient : 1020919606")
        }.show()
    }

    /**
     * Set when the amount dialog is shown and dismissed from the PIN callback; that callback can
     * only run from the Submit button inside this dialog, so the field is always initialised by
     * then.
     */
    private lateinit var customAlert : DialogInterface

    private fun commissionTransfer() {
        customAlert  = activity!!.alert {
            customView {
                verticalLayout {
                    padding = dip(18)
                    textView("How much would you want to transfer to main wallet?") {
                        textSize = 16f
                    }
                    val amount = editText {
                        id = R.id.custom
                        // Number-class input brings up a numeric keyboard; the value still travels
                        // on as a string.
                        inputType = InputType.TYPE_CLASS_NUMBER
                    }
                    button("Submit") {
                        setOnClickListener {
                            // Read when Submit is pressed rather than when the dialog is built, so
                            // it holds the text as typed at that moment.
                            val amountEntered = amount.text.toString()

                            val view = LayoutInflater.from(activity).inflate(R.layout.activity_enter_pin, null)
                            // Once a PIN is entered, it is hashed with the stored password, and
                            // the non-null assertion throws if the hash comes back null; then the
                            // amount dialog closes, the progress dialog shows, and the view model
                            // receives the amount and hashed PIN, whose outcome reaches the
                            // observers registered in onViewCreated.
                            PinAlertUtils.getPin(activity, view, PinAlertUtils.PinEnteredListener { it ->
                                val pin = SecureStorageUtils.hashIt(it, password)!!

                                customAlert.dismiss()
                                    mProgressDialog.show()
                                walletFragmentViewModel.transferCommissionToWallet(amountEntered, pin)
                            })

                        }
                    }
                }
            }
        }.show()
    }


    override fun onPause() {
        super.onPause()
        // Closing the dialog here keeps it from staying on screen while the fragment is not in the
        // foreground; if it was never shown, dismiss has no effect.
        mProgressDialog.dismiss()
    }

    override fun onDestroy() {
        // Dismissing again after onPause has already closed the dialog has no further effect.
        super.onDestroy()
        mProgressDialog.dismiss()
    }
}

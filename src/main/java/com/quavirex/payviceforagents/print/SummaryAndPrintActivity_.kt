/*
 * Shows the outcome of one transaction passed in as a serialized AllTransactionResponse, lists its
 * detail lines on screen, and lets the user share them as a PDF or print them on a Bluetooth
 * printer. onCreate builds fixed-width header and footer strings, runs processData on the
 * transaction and hands its output to formatForDisplayAndPrint_M. That method fills toPrint and
 * body_c, sets the status image, and calls genereteView, which builds the detail rows and the
 * formattedData map. The print menu item later sends header, toPrint, body_c and the footers to
 * the printer in that order, and sharing reads formattedData, so both depend on that onCreate path
 * having finished. The padding helpers centre text on 32-column lines.
 */
package com.quavirex.payviceforagents.print

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.MainActivity
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.printer.BluetoothActivity
import com.quavirex.payviceforagents.printer.BluetoothPrinter
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.capitalizeWords
import com.quavirex.payviceforagents.util.genereteBody
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.util.TimeUtils
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar

class SummaryAndPrintActivity_ : AppCompatActivity() {
    /**
     * Title-to-raw-value map rebuilt by genereteView in the order of the detail lines. share_
     * reads it to build the PDF, so sharing before any details are rendered hits an uninitialized
     * lateinit, which the error callback then shows.
     */
    lateinit var formattedData: LinkedHashMap<String, String>
    /**
     * Core receipt text from processData, printed right after the header.
     */
    internal var toPrint = ""
    /**
     * Status block printed after toPrint: the star line followed by the upper-cased status message
     * and its padding.
     */
    internal var body_c = ""
    internal var spaces = ""
    internal var spacesadd = ""
    internal var header = ""
    internal var footer = ""
    internal var footer2 = ""
    internal var itexString = ""
    internal var itexString2 = ""
    internal var itexPowered = ""
    internal var itexAddress = ""
    internal var itexWebsite = ""
    internal var itexPhone = ""
    internal var newline = ""
    internal var starline = ""
    internal var spaceString = ""

    /**
     * Starts as the current time from onCreate and is replaced by the transaction's own timestamp
     * when that is parsed. Used in the share title, share text and PDF file name.
     */
    var date = ""
    var serviceType = ""
    /**
     * Created on first access, so no printer object exists until printing or an activity result
     * needs one.
     */
    private val bluetoothPrinter: BluetoothPrinter by lazy {
        BluetoothPrinter(this)
    }
    /**
     * Read from SHOULD_DISPLAY_PRINT. When false the options menu, and with it print and share, is
     * not shown.
     */
    var displayPrint = true
    /**
     * Formatted amount kept so share_ can put it in the mail text.
     */
    var amountInNairaKoboandSymbol: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary_and_print_)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        displayPrint = intent.getBooleanExtra(SHOULD_DISPLAY_PRINT, true)
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val tms = Calendar.getInstance()
        val date = formatter.format(tms.time)
        this.date = date

        val itexAddress = "1 Example Street, Sample Town" + space(39)
        val itexPowered = "POWERED BY ACME PFA  (1.6.1)"
        val itexWebsite = "www.company.example"
        val itexPhone = "0700-0000-0000"

        // spaceadd(14) gives (32 - 14) / 2 = 9 spaces, so the star line is 9 + 4 + 9 = 22
        // characters wide.
        starline = spaceadd(14) + "****" + spaceadd(14)
        val newline = "\n\n"

        // spaceadd(7) gives (32 - 7) / 2 = 12 spaces, so "PAYVICE " (8 characters) sits centred on
        // a 32-column line: 12 + 8 + 12 = 32. The address that follows carries space(39), which
        // adds 64 - 39 = 25 spaces.
        header = spaceadd("PAYVICE".length) + "PAYVICE " + spaceadd("PAYVICE".length) + itexAddress + newline
        footer = newline + spaceadd(itexPowered.length) + itexPowered.toUpperCase() + spaceadd(itexPowered.length)
        footer2 = spaceadd(itexWebsite.length) + itexWebsite + spaceadd(itexWebsite.length) + newline
        val phoneLine = spaceadd(itexPhone.length) + itexPhone + spaceadd(itexPhone.length)

        try {
            // The cast is to a non-nullable type, so a missing or wrongly typed extra throws here
            // and is caught by the outer catch, which shows a user-friendly error.
            val allTransaction: AllTransactionResponse? = intent.getSerializableExtra(EXTRA_RESULT) as AllTransactionResponse
            val showTransactionDetails = intent.getBooleanExtra(SHOW_TRANSACTION_DETAILS, true)

            if (allTransaction != null) {
                try {

                    // transactionCore is asserted non-null; a null value throws into the inner
                    // catch, and then no details are rendered.
                    this.date = TimeUtils.formatTimeStamp(allTransaction.transactionCore!!.date, TimeUtils.yearMonthDayHourAndMinuteFormat)
                    this.serviceType = allTransaction.serviceType

                    val transaction: AllTransactionResponse = allTransaction

                    Log.e("At SummaryandPrint - showTransactionDetails ", showTransactionDetails.toString())

                    // processData returns both the print text (datatoPrint) and the lines shown on
                    // screen (displayData).
                    val data = processData(allTransaction, allTransaction.serviceType, ArrayList(), showTransactionDetails)

                    val (corePrintDetails: String, body: String) = data.datatoPrint

                    Log.e("At SummaryandPrint - data.displayData ", data.displayData.size.toString())

                    // body goes in as the status message. It is shown in status_message_all and
                    // printed after the star line, and the exact value ERROR switches both to the
                    // declined form.
                    formatForDisplayAndPrint_M(body,corePrintDetails,transaction.transactionCore!!.amount,allTransaction.transactionStatus,data.displayData)


                } catch (t: Throwable) {
                    showError(RetrofitClient.getUserFriendlyException(t))
                }

            } else {
                val message = (allTransaction as AllTransactionResponse).vasResponse
                val status = message?.message.buildField("")


                val transactionStatus = allTransaction.transactionStatus

                if (displayPrint) {
                    val imgView = findViewById<View>(R.id.status_image_) as ImageView
                    setStatusImage(imgView, transactionStatus)
                    val txtMsg = findViewById<View>(com.quavirex.payviceforagents.R.id.status_message_all) as TextView
                    txtMsg.text = status

                } else {
                    val imgView = findViewById<View>(com.quavirex.payviceforagents.R.id.imgStatus) as ImageView
                    setStatusImage(imgView, transactionStatus)
                    val txtMsg = findViewById<View>(com.quavirex.payviceforagents.R.id.vasresult) as TextView
                    txtMsg.text = status


                }
            }
        } catch (t: Throwable) {
            Log.e("exception", "Within card pert")
            showError(RetrofitClient.getUserFriendlyException(t))
            Log.e("exception", Gson().toJson(t))
        }
    }

    /**
     * The status is upper-cased first, so "approved" and "APPROVED" both give the check icon.
     * Anything other than declined or approved gives the unknown icon.
     */
    fun setStatusImage(imgView: ImageView, transactionStatus: String) {
        Log.e("transactionStatus noeeee ",transactionStatus)
        when (transactionStatus.toUpperCase()) {
            "DECLINED" -> {
                imgView.setImageResource(R.drawable.ic_declined_vector)
            }
            "APPROVED" -> {
                imgView.setImageResource(R.drawable.ic_check_circle_24dp)

            }
            else -> {
                imgView.setImageResource(R.drawable.ic_unknown)


            }
        }
    }

    /**
     * Fills the printable strings and the on-screen status from processData's output, then renders
     * the detail rows. toPrint and body_c must be set here before the print menu item can send a
     * full receipt.
     */
    fun formatForDisplayAndPrint_M(statusMessage: String, corePrintAndDisplayDetails: String, amount: String, transactionStatus: String, transactionDetails: List<String>) {
        // Only the part before the first "|" is formatted; for example "500|abc" formats "500".
        amountInNairaKoboandSymbol = if (amount.contains("|")) {
            getFormattedAmount(amount.split("|")[0])
        } else {
            getFormattedAmount(amount)
        }

        toPrint = corePrintAndDisplayDetails
        body_c = newline + starline + spaceadd((amount.length + 1)) + amountInNairaKoboandSymbol + spaceadd((amount.length + 1))
        // For ERROR, the printed block is the star line, then space(8) = 24 spaces, then "ERROR",
        // then space(5) = 27 spaces.
        if (statusMessage == "ERROR") {
            run {
                val txtMsg = findViewById<View>(com.quavirex.payviceforagents.R.id.status_message_all) as TextView
                txtMsg.text = "Transaction Declined"
                body_c = starline + space(8) + "ERROR".toUpperCase() + space("ERROR".length)
            }
        }else {
            val txtMsg = findViewById<View>(com.quavirex.payviceforagents.R.id.status_message_all) as TextView
            txtMsg.text = statusMessage
            body_c = starline + statusMessage.toUpperCase() + space(statusMessage.length)


        }

        Log.e("transactionStatus confirm ",transactionStatus)
        // Unlike setStatusImage this comparison is case-sensitive, so "approved" in lower case
        // shows the unknown icon.
        when (transactionStatus) {
            "DECLINED" -> {
                findViewById<ImageView>(R.id.status_image_).setImageResource(R.drawable.ic_declined_vector)
            }
            "APPROVED" -> {
                findViewById<ImageView>(R.id.status_image_).setImageResource(R.drawable.ic_check_circle_24dp)

            }
            else -> {
                findViewById<ImageView>(R.id.status_image_).setImageResource(R.drawable.ic_unknown)


            }
        }

        // The rows built here also refill formattedData, which sharing relies on.
        val cont = findViewById<View>(R.id.additionalData_all) as LinearLayout
        genereteView(cont, transactionDetails)


    }


    fun share() {
        val date = this.date
        val title = getString(R.string.mail_title_format, serviceType, date)
        val content = getString(R.string.mail_text_format, serviceType, date + "  \n\n Amount: " + amountInNairaKoboandSymbol)
        val fileName = "${serviceType}_$date.pdf".trim()
    }

    fun share_() {
        // The dialog is indeterminate and cannot be cancelled, so it stays up until one of the two
        // subscribe callbacks dismisses it.
        val progressDialog = ProgressDialog.show(
                this,
                getString(R.string.processing),
                "Please wait...",
                true,
                false)

        // PDF generation runs on the io scheduler, and the resulting intent is handled back on the
        // main thread.
        Single.fromCallable {
            val date = this.date
            val title = getString(R.string.mail_title_format, serviceType, date)
            val content = getString(R.string.mail_text_format, serviceType, date + "  \n\n Amount: " + amountInNairaKoboandSymbol)


            val data: LinkedHashMap<String, String> = formattedData
            val headerTextColor = resources.getColor(R.color.blue)
            val fileName = "${serviceType}_$date.pdf".trim()
            // genereteBody renders formattedData with the logo, title and footer text into a file
            // named after the service type and date, and returns the uri that is attached as
            // EXTRA_STREAM.
            val uri = data.genereteBody(headerTextColor, fileName, this@SummaryAndPrintActivity_, R.drawable.final_itex_logo, "Transaction Receipt", "Generated from " + resources.getString(R.string.app_name) + " App")
            println(uri)

            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_EMAIL, "")
            intent.putExtra(Intent.EXTRA_SUBJECT, title)
            intent.putExtra(Intent.EXTRA_TEXT, content)
            intent.putExtra(Intent.EXTRA_STREAM, uri)

            intent
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ intent ->
                    progressDialog.dismiss()
                    // If no installed app handles ACTION_SEND, the no_app_found error is shown
                    // instead.
                    if (intent.resolveActivity(packageManager) != null)
                        startActivity(intent)
                    else
                        showError(Throwable(getString(R.string.no_app_found)))

                }, { t ->
                    progressDialog.dismiss()
                    showError(RetrofitClient.getUserFriendlyException(t))
                })


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        if (!displayPrint)
            return displayPrint
        menuInflater.inflate(R.menu.print_menu, menu)
        menu.findItem(R.id.action_cancel).isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed()
        }

        if (id == R.id.action_share) {
            share_()
        }

        if (id == R.id.action_print2) {
            Log.d("okkkk", "clickprint")
            Log.d("okkkk toPrint", toPrint.length.toString())
            try {

                // The chunks print top to bottom in this order. Each one goes through
                // printContent, which starts Bluetooth instead of printing when no connection
                // exists.
                printContent(header)
                printContent(toPrint)

                printContent(body_c)

                printContent(spaceString)
                printContent(footer)
                printContent(footer2)
                printContent(newline)
                printContent(newline)


                // After the last chunk the printer service is stopped, so every print ends the
                // connection. Exceptions during printing are swallowed.
                if (bluetoothPrinter.isBluetoothConnected) {
                    bluetoothPrinter.mPrinterService.stop()
                }
            } catch (e: Exception) {

            }
        }
        // Always reports the item as handled, including ids that match none of the branches.
        return true
    }

    /**
     * Turns each "title:value" line into a key/value row and records it in formattedData,
     * replacing whatever the map held before.
     */
    fun genereteView(container: LinearLayout, transactionDetails: List<String>) {
        container.removeAllViews()
        formattedData = linkedMapOf()
        for ((idx, detail) in transactionDetails.withIndex()) {
            // Each detail must contain at least one colon; a line without one makes arr[1] throw.
            val arr = detail.split(":")
            val title = arr[0]
            var value = arr[1]

            val TITLE = title.trim().toUpperCase()
            // Date values carry colons of their own, so the first two pieces after the title are
            // rejoined. "Date: 10:30:15" becomes " 10:30", and anything after a second colon
            // inside the value is dropped.
            if (TITLE.equals("DATE", ignoreCase = true))
                value = arr[1] + ":" + arr[2]

            // Only the displayed value gets the naira sign; the stored value stays raw
            var finalValue = value
            if (TITLE.equals("AMOUNT", ignoreCase = true))
                // Every capital N is removed before the naira sign is prefixed, so " N1,500"
                // displays as "₦1,500".
                finalValue = "\u20A6" + value.trim().replace("N", "")

            formattedData.put(title, value)


            val layout = LayoutInflater.from(container.context).inflate(R.layout.individual_receipt_item, null, false)
            val key = layout.findViewById<View>(R.id.key) as TextView
            key.text = title.capitalizeWords()
            val valueTv = layout.findViewById<View>(R.id.value) as TextView
            // These titles keep their value's casing as received; every other value is passed
            // through capitalizeWords.
            when (TITLE.trim()) {
                "PIN", "REF", "DATE", "EMAIL", "TOKEN",
                "CONFIRMATION CODE" -> {
                }
                else -> finalValue = finalValue.capitalizeWords()
            }
            valueTv.text = finalValue.trim()
            // Rows at even indices get the grey background, giving alternating stripes that start
            // with the first row.
            if (idx % 2 == 0) {
                val contentRoot = layout.findViewById<View>(R.id.contentRoot) as LinearLayout
                contentRoot.setBackgroundColor(Color.parseColor("#F1F2F4"))
            }
            Log.e("value",value)
            // The text colour is chosen from the raw value, ignoring case, so a status line reads
            // red for declined and green for approved.
            if (value.trim().equals("Declined",true)){
                layout.findViewById<TextView>(R.id.value).setTextColor(container.context.resources.getColor(R.color.red_home))
            }else if (value.trim().equals("Approved",true)){
                layout.findViewById<TextView>(R.id.value).setTextColor(container.context.resources.getColor(R.color.green))

            }

            // Rows are appended to the activity's view with id root, while only the passed
            // container was cleared at the start.
            findViewById<LinearLayout>(R.id.root).addView(layout)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 carries the device chosen in BluetoothActivity. The connect-status flag is
        // cleared, then the printer connects to that address on success or disconnects otherwise.
        if (requestCode == 1) {
            bluetoothPrinter.connectPrinterStatus(false)
            if (resultCode == Activity.RESULT_OK) {
                // An OK result without extras throws a NullPointerException.
                val extras = data?.extras ?: throw NullPointerException()
                val address = extras.getString(BluetoothActivity.EXTRA_DEVICE_ADDRESS)
                try {
                    bluetoothPrinter.connectPrinter(address)
                } catch (e: Exception) {
                    Log.e("okh", "Bluetooth Exception")
                }

            } else {
                try {
                    bluetoothPrinter.disConnecteBluetooth()
                } catch (e: Exception) {
                    bluetoothPrinter.showSnackBar("Error Connecting to Device")
                }

            }

        }

        // Request 2 is the Bluetooth-enable result. On success it connects only when a printer is
        // not already connected.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                bluetoothPrinter.showSnackBar("Bluetooth Enabled.")
                if (!bluetoothPrinter.isPrinterConnected) {
                    bluetoothPrinter.connectPrinterStatus(true)
                    bluetoothPrinter.bluetoothConnect()

                }

            } else {
                bluetoothPrinter.showSnackBar("Bluetooth not connected")
            }

        }
    }

    private fun printContent(body: String) {
        // When Bluetooth is down the body is not queued: startBluetooth is called and this chunk
        // is not printed.
        if (bluetoothPrinter.isBluetoothConnected) {
            bluetoothPrinter.printContent(body)
        } else {
            bluetoothPrinter.startBluetooth()
        }
    }

    /**
     * Pads up to the next width of 32, 64 or 96, resetting and reusing the field spaces on each
     * call. space(39) returns 25 spaces and space(70) returns 26; a length of 96 or more returns
     * an empty string.
     */
    private fun space(length: Int): String {
        spaces = ""
        if (32 > length) {
            val spacelength = 32 - length
            var u = 0
            while (u < spacelength) {
                spaces += " "
                u++
            }
        } else if (length > 64) {
            val spacelength = 96 - length
            var u = 0
            while (u < spacelength) {
                spaces += " "
                u++
            }
        } else {
            val spacelength = 64 - length
            var u = 0
            while (u < spacelength) {
                spaces += " "
                u++
            }
        }
        return spaces
    }

    /**
     * Returns half the gap to a 32-column line, or to 64 when the length is 32 or more, rounded
     * down for centring. spaceadd(28) returns 2 spaces, and a length of 64 or more returns an
     * empty string.
     */
    private fun spaceadd(length: Int): String {
        spacesadd = ""
        if (32 > length) {
            val spacelength = (32 - length) / 2
            var u = 0
            while (u < spacelength) {
                spacesadd += " "
                u++
            }
        } else {
            val spacelength = (64 - length) / 2
            var u = 0
            while (u < spacelength) {
                spacesadd += " "
                u++
            }
        }
        return spacesadd
    }

    private fun <T : Any> displayandPrint(activity: Activity
                                          , response: Any?, _class: T,
                                          amount: String, transactionType: String, others: Map<String, String>) {
        val intent = Intent(activity, _class::class.java)
        intent.putExtra(EXTRA_AMOUNT, amount)
        intent.putExtra(EXTRA_AMOUNT, response as Serializable)
        intent.putExtra(VAS_TRANSACTION_TYPE, transactionType)
        for ((t, u) in others) {
            intent.putExtra(t, u)
        }
        startActivity(intent)
        activity.finish()

    }

    /**
     * Keys for intent extras used by this screen and its callers; QUERY_BALANCE is also a
     * SecureStorage key.
     */
    companion object {
        const val QUERY_BALANCE = "requery_balance"

        const val CONVINENCE_FEE = "convinence_fee"
        const val ACCOUNT_NAME = "account_name"
        const val ACCOUNT_NUMBER = "acccount_number"

        const val CLASS_STRING = "class_string"
        const val EXTRA_AMOUNT = "amount"
        const val EXTRA_RESULT = "result"
        const val TRANSACTION_APPROVED = "status"
        const val PHONE_NUMBER = "phone"
        const val WITHDRAWAL = "Withdrawal"
        const val TRANSFER = "Transfer"
        const val CASH_CODE = "cashcode"
        const val SANF_CASHOUT = "SANF CASHOUT"
        const val MESSAGE = "message"
        const val VAS_TRANSACTION_TYPE = "vas_transaction_type"
        const val SHOULD_DISPLAY_PRINT = "should_print"
        const val SHOW_TRANSACTION_DETAILS = "showTransactionDetails"

        const val FAILED_WITHOUT_RESPONSE = "failed_without_response"

        const val CARD_DETAILS: String = "card_details"


    }

    /**
     * Back always opens MainActivity rather than returning to the previous screen. It stores
     * QUERY_BALANCE as true before finishing.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@SummaryAndPrintActivity_, MainActivity::class.java))
        SecureStorage.store(SummaryAndPrintActivity_.QUERY_BALANCE, true)
        finish()
    }

}

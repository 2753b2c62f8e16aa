/*
 * Shows the outcome of a transfer, card withdrawal or cash-out and can send a text receipt to a
 * Bluetooth printer. onCreate reads the intent extras and picks a branch on the transaction type.
 * Each branch builds its detail and footer text and calls formatForDisplayAndPrint, which fills
 * the views and stores the receipt in toPrint and body_c. The print menu item later sends those
 * fields, with the header and footers built in onCreate, through printContent. The padding helpers
 * space and spaceadd lay text out in 32-column steps, and the SHOULD_DISPLAY_PRINT extra chooses
 * between two layouts and decides whether the print menu appears.
 */
package com.quavirex.payviceforagents.print

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.models.TransactionModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.printer.BluetoothPrinter
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import kotlinx.android.synthetic.main.activity_summary_and_print.*

import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar

class SummaryAndPrintActivity : AppCompatActivity() {

    lateinit var vasTransactionDetails: Class<*>

    companion object {

        const val EXTRA_AMOUNT = "amount"
        //This variable is to check to display and print menu
        const val SHOULD_DISPLAY_PRINT = "should_print"
        // The value under this key selects the branch in onCreate, where only TRANSFER, WITHDRAWAL
        // and SANF_CASHOUT are matched, and it is also printed as the receipt's type label.
        const val VAS_TRANSACTION_TYPE = "vas_transaction_type"
        const val TRANSFER = "Transfer"

        //Result for card payment has CARD_DETAILS, for VAS it has VAS RESULT
        const val CARD_DETAILS = "card_details"
        const val SANF_CASHOUT = "SANF CASHOUT"
        const val WITHDRAWAL = "Withdrawal"



        const val CONVINENCE_FEE = "convinence_fee"

        //USED TO gET THE STATUS MESSAGE
        const val MESSAGE = "message"

        const val PHONE_NUMBER = "phone"
        const val ACCOUNT_NAME = "account_name"
        const val CASH_CODE = "cashcode"
        const val ACCOUNT_NUMBER = "acccount_number"

        const val FAILED_WITHOUT_RESPONSE = "failed_without_response"

        // Read as a boolean only in the fallback path of onCreate, to choose the approved or
        // declined icon; a missing extra counts as false.
        const val TRANSACTION_APPROVED = "status"

        // The value under this key arrives in a different form per branch: a Serializable
        // TransferPaymentResponse for transfers, a JSON string for withdrawals and a Parcelable
        // CashoutResponse for cash-outs.
        const val EXTRA_RESULT = "result"

        const val CLASS_STRING = "class_string"

    }
    /**
     * Receipt pieces shared by onCreate, formatForDisplayAndPrint and the print handler; toPrint
     * and body_c stay empty until formatForDisplayAndPrint runs, so printing before that sends
     * only the header and footer pieces.
     */
    internal var toPrint:String = ""
    internal var body_c:String = ""
    /**
     * Scratch buffers that space and spaceadd reset and refill on every call, and then return.
     */
    internal var spaces:String = ""
    internal var spacesadd:String = ""
    internal var header:String = ""
    internal var footer:String = ""
    internal var footer2:String = ""
    internal var itexString:String = ""
    internal var itexString2:String = ""
    internal var itexPowered:String = ""
    internal var itexAddress:String = ""
    internal var itexWebsite:String = ""
    internal var itexPhone:String = ""
    internal var newline:String = ""
    internal var starline:String = ""
    internal var spaceString:String = ""

    /**
     * Created on first use, so the printer object is built only when printing or a Bluetooth
     * activity result needs it.
     */
    private val bluetoothPrinter: BluetoothPrinter by lazy { BluetoothPrinter(this) }
    var date:String = ""
    private val walletId by lazy { SecureStorage.retrieve(Helper.TERMINAL_ID, "") }


    lateinit var _actualClass: Class<*>

    /**
     * Set from SHOULD_DISPLAY_PRINT in onCreate, which runs before the options menu is built, so
     * onCreateOptionsMenu sees the value from the intent.
     */
    var displayPrint : Boolean = true


override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_summary_and_print)
        //check if menu should display for printing or not
        displayPrint= intent.getBooleanExtra(SHOULD_DISPLAY_PRINT, true)
    // Time the screen was created, used in every receipt footer; this pattern always yields 19
    // characters, which the footers pad with space(date.length + 6).
    val  sdf:SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val c:Calendar = Calendar.getInstance()
    date = sdf.format(c.getTime())
    val itexAddress = "12 Sample Road, Example Town"+ space(39)


    val itexPowered = "POWERED BY VENDOR PFA  (1.6.1)"
    val itexWebsite = "www.vendor.example"
    val itexPhone = "0700-0000-0000"
    val newline = "\n\n"
    // spaceadd(14) returns 9 spaces, so the 14 stars sit centred in 9 + 14 + 9 = 32 characters.
    starline = spaceadd(14)+"**************"+spaceadd(14)

    // Header and footer lines are centred by putting spaceadd on each side; a 20-character text
    // gets (32 - 20) / 2 = 6 spaces on each side. header, footer and footer2 go into fields so the
    // print handler can send them later.
    header = spaceadd(7)+"PAYVICE "+spaceadd(7)+itexAddress+newline
    footer = newline+spaceadd(itexPowered.length)+itexPowered.toUpperCase()+spaceadd(itexPowered.length)
    footer2 = spaceadd(itexWebsite.length)+itexWebsite+spaceadd(itexWebsite.length)+newline
    val footer3 = spaceadd(itexPhone.length)+itexPhone+spaceadd(itexPhone.length)


    // Only one of the two layouts is visible; the fallback path writes to the views of whichever
    // one matches displayPrint.
    if(displayPrint) {
        withPrint.visibility = View.VISIBLE
        withoutPrint.visibility = View.GONE
    }
    else {
        withPrint.visibility = View.GONE
        withoutPrint.visibility = View.VISIBLE
    }


val merchantname = SecureStorage.retrieve("merchantname", "")
val merchantID = SecureStorage.retrieve("merchantid", "")
val terminalID = SecureStorage.retrieve("terminalID", "")
val walletId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")


//To get the type of transaction
val amount = intent.getStringExtra(EXTRA_AMOUNT)
        val vasTransactionType = intent.getStringExtra(VAS_TRANSACTION_TYPE)

        var body = ""
        // The formatter's first character is dropped and N is put in front, so a formatted
        // ¤1,500.00 becomes N 1,500.00. A missing amount leaves amt1 empty, but a non-numeric one
        // throws out of onCreate, because this runs before the try block.
        val formatter = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.ENGLISH)
        var amt1: String = ""
        if(amount!=null) {
            amt1  = formatter.format(amount.toDouble())
            amt1 = "N " + amt1.substring(1, amt1.length)
        }


try {

// The labelled run block lets each handled branch return@result after formatting, which skips the
// fallback below; a null or unmatched type falls through to that fallback.
run result@{

if (vasTransactionType != null) {

    when (vasTransactionType) {
        TRANSFER -> {
            // The body is built before the result is read, so every outcome, errors included,
            // shows the wallet, amount, beneficiary and fee lines.
            val accNumber = intent.getStringExtra(ACCOUNT_NUMBER)
            val accName = intent.getStringExtra(ACCOUNT_NAME)
            val convinencefee = intent.getStringExtra(CONVINENCE_FEE)
            val paymentMethod = "CASH"

            body = "WID: " + walletId + "\n" +
                    "AMOUNT: "+ amt1 + "\n"+
                    "BENEFICIARY NAME: "+accName+"\n"+
                    "ACC. NUMBER : "+accNumber+"\n"+
                    "CONVENIENCE FEE: "+convinencefee+"\n"

try {
        // A missing result takes the else branch and is shown as declined with ERROR; a result
        // whose data is null produces no formatting at all, leaving the views as laid out.
        val result =
                intent.getSerializableExtra(EXTRA_RESULT) as ViceBankingModel.TransferPaymentResponse?

        if (result != null) {
        val response = result as ViceBankingModel.TransferPaymentResponse
        if (response.data != null) {

        // Approval needs the code to equal 00 after characters below the space character are
        // trimmed from both ends, so a code with a trailing newline still counts as approved.
        if(response.responseCode.trim { it < ' ' } == "00") {
           val status = "APPROVED \n "
            val footer = "REF: "+response.data!!.reference+"\nDATE: " +date+ (space(date.length + 6))
            val displayText = response.message
           formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
        }
        else {
            val status = "DECLINED  \n "
    // Only the declined footer is wrapped in try; if the reference can't be read, the receipt
    // falls back to the date line alone.
    val footer = try {
    "REF: "+response.data!!.reference+"\nDATE: " +date+ (space(date.length + 6))
    }
    catch (e: Throwable) {
    "DATE: " +date+ (space(date.length + 6))
    }
    val displayText = response.message
            formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
        }
        }
        } else {
                        val status = "DECLINED  \n "
                        val footer =  "DATE: " +date+ (space(date.length + 6))
                        val displayText = "ERROR"
                        formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
                    }


        } catch (t: Throwable) {
        // Any exception in this branch, such as a result extra that fails the cast, shows a
        // user-friendly error and still formats a declined receipt.
        showError(RetrofitClient.getUserFriendlyException(t))
            Log.i("Error", Gson().toJson(t))

                    val status = "DECLINED  \n "
                    val footer =  "DATE: " +date+ (space(date.length + 6))
                    val displayText = "ERROR"
                    formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
            }
            return@result
        }


        WITHDRAWAL -> {
                    // This cast runs outside the branch's own try, so a missing or wrong-typed
                    // card extra is caught only by the outer catch, which shows an error without
                    // formatting any receipt.
                    val cardDetails = intent.getSerializableExtra(CARD_DETAILS) as TransactionModel
                    val paymentMethod = "CARD"

                    // Card data fills most receipt lines, while TID comes from secure storage; the
                    // cardholder name is trimmed of surrounding whitespace.
                    body = "RRN: "+cardDetails.rrn+"\n"+
                            "TID: " +terminalID + "\n"+
                            "AMOUNT: "+ amt1 + "\n"+
                            "ACCT: "+ cardDetails.accountType+"\n"+
                            "WID: " +walletId + "\n"+
                            "MID: " +cardDetails.merchantId + "\n"+
                            "VID: " +cardDetails.terminalID+"\n" +
                            "CARDHOLDER NAME: "+cardDetails.cardholderName.trim() +"\n"+
                            "AUTH ID: "+cardDetails.authID+"\n"+
                            "PAN: "+cardDetails.pan+"\n"+
                            "EXP: "+cardDetails.expiryDate +"\n"+
                            "STAN: "+cardDetails.stan+"\n"
                try {

                    val result = intent.getStringExtra(EXTRA_RESULT)
                    if (result != null) {
                        // Here the result arrives as JSON text and is parsed with Gson; the
                        // top-level message is shown at once, before approval is decided, and a
                        // null data field leaves only that message.
                        val response = Gson().fromJson(result, ViceBankingModel.WithdrawalPaymentResponse::class.java)
                        status_message.text = response.message

                            if(response.data != null) {
                               // Approval needs both the card's own isApproved flag and a code of
                               // 00 after trimming whitespace and control characters, so an
                               // approved card with a non-00 server code is printed as declined.
                               if(cardDetails.isApproved && response.responseCode.trim { it <= ' ' } == "00") {
                                       val status = "APPROVED \n "
                                       // On approval, both the status text and the display text
                                       // come from the nested data message rather than the
                                       // top-level message.
                                       status_message.text = response.data.message
                                       val footer =  "REF: "+response.data.reference+"\nDATE: " +date+ (space(date.length + 6))

                                       val displayText = response.data.message
                                       formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
                                   }
                                   else {
                                       val status = "DECLINED  \n "
                                       val footer = try {
                                       "REF: "+response.data.reference+"\nDATE: " +date+ (space(date.length + 6))
                                       }
                                       catch (e: Throwable) {
                                           "DATE: " +date+ (space(date.length + 6))
                                       }
                                       val displayText = response.message
                                       formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
                                   }
                            }
                    }
                        else {
                        val status = "DECLINED  \n "
                        val footer =  "DATE: " +date+ (space(date.length + 6))
                        val displayText = "ERROR"
                        formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)

                    }

                } catch (t: Throwable) {
                           showError(RetrofitClient.getUserFriendlyException(t))
                           val status = "DECLINED  \n "
                           val footer =  "DATE: " +date+ (space(date.length + 6))
                           val displayText = "ERROR"
                           formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)

                   }
                return@result
           }

           SANF_CASHOUT -> {

               val paymentMethod = "CASH"
  try {
                   val cashcode = intent.getStringExtra(CASH_CODE)
                   val phone = intent.getStringExtra(PHONE_NUMBER)


                   // Cash-out receipts carry only wallet and amount in the body; the phone number
                   // and cash code go into the footer.
                   body = "WID: " + walletId + "\n" +
                           "AMOUNT: " + amt1 + "\n"
    // Here the result is a Parcelable; approval is a status of exactly 00 with no trimming, and a
    // null status produces no formatting.
    val result = intent.getParcelableExtra(EXTRA_RESULT) as SANEFModel.CashoutResponse?


    if (result != null) {
        val response = result as SANEFModel.CashoutResponse
        if (response.status != null) {

if(response.status == "00") {
val status = "APPROVED \n "
// Fields are separated by the two-newline local, and the date line fills 32 characters: 6 label
// characters, 19 date characters and space(25), which is 7 spaces.
val footer = "PHONE NUMBER: " +phone+ newline + "CASH CODE: " + cashcode + newline + "DATE: "+date+ (space(date.length + 6))
val displayText = response.message
formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)

}
else {
    val status = "DECLINED  \n "
    val footer = try {
    "PHONE NUMBER: " +phone+ newline + "CASH CODE: " + cashcode + newline + "DATE: "+date+ (space(date.length + 6))
           }
    catch (e: Throwable) {
        "DATE: "+date+ (space(date.length + 6))

    }
    val displayText = response.message
    formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
}
            } }
                else {
                val status = "DECLINED  \n "
                val footer = "DATE: "+date+ (space(date.length + 6))
                val displayText = "ERROR"
                   formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
        }


} catch (t: Throwable) {
                showError(RetrofitClient.getUserFriendlyException(t))
               Log.i("Error", Gson().toJson(t))
               val status = "DECLINED  \n "
               val footer = "DATE: "+date+ (space(date.length + 6))
               val displayText = "ERROR"
               formatForDisplayAndPrint(status, displayText, vasTransactionType, body, footer, amount, paymentMethod)
}
               return@result
           }

        else -> {
        }
    }

}


    //Fallback when the transaction type is missing or unknown
val message = intent.getStringExtra(MESSAGE)
// Fallback for a null or unmatched type: the caller passes the message and an approval flag
// directly, and displayPrint picks which image and text views receive them.
val status = intent.getBooleanExtra(TRANSACTION_APPROVED, false)

if (displayPrint) {
        setStatusImage(status_image, status)
        status_message.text = message

    } else {
        setStatusImage(imgStatus, status)
        vasresult.text = message
        }
}
    }

    catch(t: Throwable){
           // Anything thrown inside the block ends here with an error message, including
           // exceptions from formatForDisplayAndPrint or from a branch's own catch; the close
           // listeners below are still attached.
           Log.e("exception", "Within card pert")
           showError(RetrofitClient.getUserFriendlyException(t))
           Log.e("exception", Gson().toJson(t))
        }

    //action listener
    status_action.setOnClickListener {
            finish()
    }
    // Each layout has its own close control, and both finish the screen.
    status_action_without.setOnClickListener { finish() }



    }

    /**
     * Used by the fallback path to set the approved or declined icon on the image view of the
     * visible layout.
     */
    fun setStatusImage(imgView: ImageView, isApproved: Boolean) = if (isApproved) {
            imgView.setImageResource(R.drawable.ic_check_circle_24dp)

    } else {
            imgView.setImageResource(R.drawable.ic_declined_vector)

    }

    /**
     * Each onCreate branch calls this with its status, message, body and footer. It formats amount
     * again itself, so a null or non-numeric amount throws; when called from a branch's catch,
     * that exception reaches the outer catch of onCreate. It stores the receipt in toPrint and
     * body_c and always writes status_message, status_image and status_reason, whichever layout is
     * visible.
     */
    fun formatForDisplayAndPrint(transactionStatus:String,  statusMessage: String, vasTransactionType:String, transactionDetails:String, finalDetails:String, amount: String, paymentMethod:String ) {

        val formatter = java.text.NumberFormat.getCurrencyInstance(java.util.Locale.ENGLISH)
       var amt1 = formatter.format(amount.toDouble())
        amt1 = "N " + amt1.substring(1,amt1.length)

        // The amount is centred using the raw string's length plus one rather than the formatted
        // text; for 1500, spaceadd(5) adds 13 spaces on each side.
        toPrint = spaceadd(8) + transactionStatus + spaceadd(9) + vasTransactionType + "\n" + "PAYMENT METHOD: "+paymentMethod+"\n"+transactionDetails +finalDetails+ newline+starline+spaceadd(amount.length+1)+amt1+spaceadd(amount.length+1)



           // ERROR is the value the branches pass for missing or failed results; it shows
           // Transaction Declined on screen and prints ERROR between space(8), which is 24 spaces,
           // and space(5), which is 27.
           if(statusMessage == "ERROR") {
            status_message.text = "Transaction Declined"
            body_c = starline + space(8) + "ERROR".toUpperCase() + space("ERROR".length)
        }
            else {
            status_message.text = statusMessage
            body_c = starline + statusMessage.toUpperCase() + space(statusMessage.length)
        }



        //Status image
        when (transactionStatus) {
            "APPROVED \n " -> {
                // The icon depends on an exact match with the approved status string from
                // onCreate, including its trailing newline and space; any other text gets the
                // declined icon.
                status_image.setImageResource(R.drawable.ic_check_circle_24dp)
            }

            else -> {
                status_image.setImageResource(R.drawable.ic_declined_vector)
            }

        }

        // The on-screen summary comes from a formatted string resource filled with the status, the
        // type and the combined details and footer.
        status_reason.text = getString(
            R.string.details_for_print_and_summary_view,
            transactionStatus,
            vasTransactionType +"\n",
            transactionDetails + finalDetails
        )

    }

/**
 * Returning false when printing is turned off keeps the menu hidden; otherwise the print menu is
 * inflated.
 */
override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if(!displayPrint) {
            return displayPrint
        }
        else menuInflater.inflate(R.menu.default_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)

    }

override fun onOptionsItemSelected(item: MenuItem): Boolean {

    val id = item.itemId
    if (id == android.R.id.home) {
        finish()
    }

    if (id == R.id.action_cancel) {
        finish()
    }

    // Sends the receipt parts in order: header, status and details, the starred message block,
    // spaceString, both footers, then the newline field twice. Any exception in this sequence is
    // ignored.
    if (id == R.id.action_print2) {
        //code for printing action here
        Log.d("okkkk", "clickprint")
        Log.d("okkkk toPrint", toPrint.length.toString())

        try{
            printContent(header)
            printContent(toPrint)
            printContent(body_c)
            printContent(spaceString)
            printContent(footer)
            printContent(footer2)
            printContent(newline)
            printContent(newline)

            // After the sequence, the printer service is stopped if Bluetooth is still connected.
            if(bluetoothPrinter.isBluetoothConnected){
                bluetoothPrinter.mPrinterService.stop()
            }
        }catch (e:Exception){

        }
    }

    return true
}

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 returns from picking a device: on RESULT_OK it connects to the address in
        // the result, and on any other result it disconnects; failures are only logged or shown in
        // a snackbar.
        if (requestCode == 1){
            bluetoothPrinter.connectPrinterStatus(false)

            if (resultCode == android.app.Activity.RESULT_OK) {
                val address = data?.extras!!.getString(com.quavirex.payviceforagents.printer.BluetoothActivity.EXTRA_DEVICE_ADDRESS)
                try{
                    bluetoothPrinter.connectPrinter(address)
                }catch(e:Exception){
                    Log.e("okh", "Bluetooth Exception")
                }
            } else {
                try{
                    bluetoothPrinter.disConnecteBluetooth()
                }catch(e:Exception){
                    bluetoothPrinter.showSnackBar("Error Connecting to Device")
                }
            }
        }

        // Request code 2 returns from turning on Bluetooth; when that succeeds and no printer is
        // connected, a connection attempt starts.
        if (requestCode == 2){
            if (resultCode == android.app.Activity.RESULT_OK) {
                bluetoothPrinter.showSnackBar("Bluetooth Enabled.")
                if (!bluetoothPrinter.isPrinterConnected()){
                    bluetoothPrinter.connectPrinterStatus(true)
                    bluetoothPrinter.bluetoothConnect()
                }
            }else{
                bluetoothPrinter.showSnackBar("Bluetooth not connected")
            }
        }
    }

    /**
     * Prints only while Bluetooth is connected; otherwise it calls startBluetooth and this text is
     * not kept, so printing must be chosen again once connected.
     */
    private fun printContent(body: String) {
        if (bluetoothPrinter.isBluetoothConnected){
            bluetoothPrinter.printContent(body)
        }else{
            bluetoothPrinter.startBluetooth()
        }
    }

    //pads the print or display line with spaces up to a fixed width
    private fun space(len: Int):String {
        // Returns the padding that fills up to the next line width: lengths below 32 pad to 32,
        // lengths 32 to 64 pad to 64, and longer ones pad to 96. Exactly 32 yields 32 spaces, a
        // full blank line, and lengths above 96 yield an empty string.
        spaces = ""
        if(32>len) {
            for (i in 0..((32-len)-1)) {
                spaces += " "
            }
        }
        else if(len>64) {
            for (i in 0..((96-len)-1)) {
                spaces += " "
            }
        }
        else {
            for (i in 0..((64-len)-1)) {
                spaces += " "
            }
        }
        return spaces
    }


    //half of the padding needed to center text of the given length
    fun spaceadd(len: Int):String {
        // Returns half the remaining gap so text can be centred: below 32 it uses (32 - len) / 2,
        // otherwise (64 - len) / 2, with integer division. So 30 gives 1 space, 31 gives none, and
        // any length above 62 gives none.
        spacesadd = ""
        if(32>len) {
            for (i in 0..(((32-len)/2)-1)) {
                spacesadd += " "
            }
        }
        else {
            for (i in 0..(((64-len)/2)-1)) {
                spacesadd += " "
            }
        }
        return spacesadd
    }

    /**
     * Starts the screen for the runtime class of _class with the extras shown, each entry of
     * others added as a string extra, then finishes the given activity.
     */
    private fun <T:Any> displayandPrint(activity: Activity, response: Any?, _class: T, amount: String, transactionType: String, others: Map<String,String> ) {
                val newIntent = Intent(activity, _class::class.java).apply {
                    putExtra(EXTRA_AMOUNT, amount)
                    putExtra(EXTRA_AMOUNT, response as Serializable)
                    putExtra(VAS_TRANSACTION_TYPE,transactionType)

                    for ((key, value) in others) putExtra(key, value)
                }
                startActivity(newIntent)
                activity.finish()
            }

//back button closes this screen
    override fun onBackPressed() {
        finish()
    }

}

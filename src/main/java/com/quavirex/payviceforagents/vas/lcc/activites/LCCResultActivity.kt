/*
 * Shows the outcome of an LCC toll purchase passed in through the intent and builds receipt text
 * for a Bluetooth printer. onCreate reads the LCCPurchaseResponse and amount extras, sets the
 * status views and fills the header, body and footer fields, padding each piece with space and
 * spaceadd. Those fields are shared state read later by onOptionsItemSelected when the print item
 * is chosen. printContent sends each piece only while Bluetooth is connected and calls
 * startBluetooth otherwise, and onActivityResult handles the returns from the device picker
 * (request 1) and the enable-Bluetooth prompt (request 2).
 */
package com.quavirex.payviceforagents.vas.lcc.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.printer.BluetoothActivity
import com.quavirex.payviceforagents.printer.BluetoothPrinter
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vas.lcc.models.LCCPurchaseResponse

import java.text.SimpleDateFormat
import java.util.Calendar

class LCCResultActivity : AppCompatActivity() {
    internal var toPrint: String = ""
    internal var body_c: String = ""
    internal var spaces: String = ""
    internal var spacesadd: String = ""
    internal var header: String = ""
    internal var footer: String = ""
    internal var footer2: String = ""
    internal var itexString: String = ""
    internal var itexString2: String = ""
    internal var itexPowered: String = ""
    internal var itexAddress: String = ""
    internal var itexWebsite: String = ""
    internal var itexPhone: String = ""
    internal var newline: String = ""
    internal var starline: String = ""
    internal var spaceString: String = ""
    var date = ""

    /**
     * Lazy, so the printer is only built on first use, after the activity exists.
     */
    private val bluetoothPrinter: BluetoothPrinter by lazy {
        BluetoothPrinter(this)
    }

    /**
     * Read from secure storage once, on first access, and printed as the WID line.
     */
    private val walletId: String by lazy {
        SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startimes_result2)

        // Captured once at screen creation, so the receipt shows when the result was displayed,
        // not when it was printed.
        var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()
        date = dateFormat.format(cal.time)


        itexString = "Example Payment Provider" + space(24)
        itexString2 = "www.vendor.example" + space(18)
        itexAddress = "123 Example Road, Sample District, City" + space(39)
        itexPowered = "POWERED BY EXAMPLE "
        itexWebsite = "www.vendor.example"
        itexPhone = "0700-0000-0000"
        // Padding stands in for a line break: 3 spaces plus space(3), which is 29, gives 32
        // characters, one full printer line.
        newline = "   " + space(3) //to add a new line
        header = spaceadd(7) + "PAYVICE " + spaceadd(7) + itexAddress + newline
        // Centers the stars on a 32-character line: spaceadd(14) is (32-14)/2 = 9, so 9+14+9 = 32.
        starline = spaceadd(14) + "**************" + spaceadd(14)
        // itexPowered is 19 characters, so spaceadd(19) gives (32-19)/2 = 6 spaces on each side,
        // because integer division drops the half.
        footer = newline + spaceadd(itexPowered.length) + itexPowered.toUpperCase() + spaceadd(itexPowered.length)
        footer2 = spaceadd(itexWebsite.length) + itexWebsite + spaceadd(itexWebsite.length) + spaceadd(itexPhone.length) + itexPhone + spaceadd(itexPhone.length)


        val gotIntent = intent.getSerializableExtra("result") as LCCPurchaseResponse
        val amount = intent.getStringExtra("amount")



        val statusMessageView = findViewById<TextView>(R.id.status_reason)
        statusMessageView.text = gotIntent.message

        // Only status 1 with no error flag counts as approved. Any other status, or error set,
        // takes the declined branch.
        if (gotIntent.error || gotIntent.status != 1) {
            // On the DATE line, the prefix "\nDATE: " plus the 19-character date makes 25, and
            // space(25) adds 7 so the line fills 32. For amount "500", spaceadd(4) puts 14 spaces
            // on each side of "N500.0".
            toPrint = spaceadd(8) + "DECLINED\n" + spaceadd(10) + "LCC Toll" + "\nWID: " + walletId + "\nRECIPIENT: " +
                    gotIntent.name + "\nACCOUNT : " + gotIntent.account + "\nREF: " +
                    gotIntent.paymentReference + "\nTRANSACTION ID: " + gotIntent.transactionID +
                    "\nDATE: " + date + space(date.length + 6) + newline + starline + spaceadd(amount.length + 1) + "N" + amount.toDouble() + spaceadd(amount.length + 1)

            // message!! throws if the response carries no message.
            body_c = starline + gotIntent.message!!.toUpperCase() + space(gotIntent.message!!.length)

            findViewById<ImageView>(R.id.status_image).setImageResource(R.drawable.ic_declined_vector)
            val statusMessage = findViewById<TextView>(R.id.status_message)
            statusMessage.text = "Transaction Declined"
        } else {
            // Same layout as the declined receipt; only the status word and the icon differ.
            toPrint = spaceadd(8) + "APPROVED\n" + spaceadd(10) + "LCC Toll" + "\nWID: " + walletId + "\nRECIPIENT: " +
                    gotIntent.name + "\nACCOUNT : " + gotIntent.account + "\nREF: " +
                    gotIntent.paymentReference + "\nTRANSACTION ID: " + gotIntent.transactionID +
                    "\nDATE: " + date + space(date.length + 6) + newline + starline + spaceadd(amount.length + 1) + "N" + amount.toDouble() + spaceadd(amount.length + 1)

            body_c = starline + gotIntent.message!!.toUpperCase() + space(gotIntent.message!!.length)

            findViewById<ImageView>(R.id.status_image).setImageResource(R.drawable.ic_check_circle_24dp)
            val statusMessage = findViewById<TextView>(R.id.status_message)
            statusMessage.text = "Transaction Approved"
        }


        findViewById<Button>(R.id.status_action).setOnClickListener {
            finish()
        }

    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.default_activity_menu, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home and cancel finish the screen, but execution still reaches the print check below and
        // returns true.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_cancel -> {
                finish()
            }
        }

        // The pieces go out in a fixed order: header, transaction lines, message, footers, then
        // two blank lines to feed the paper. Each printContent call checks the connection on its
        // own.
        if (item.itemId == R.id.action_print2) {
            Log.d("okkkk", "clickprint")
            try {
                printContent(header)
                printContent(toPrint)
                printContent(body_c)
                printContent(spaceString)
                printContent(footer)
                printContent(footer2)
                printContent(newline)
                printContent(newline)
                // The printer service is stopped only after every piece has been sent and only
                // when still connected. Any exception thrown while printing is caught here, so the
                // handler still returns true.
                if (bluetoothPrinter.isBluetoothConnected) {
                    bluetoothPrinter.mPrinterService.stop()
                }
            } catch (ex: Exception) {

            }

        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 // When BluetoothActivity returns with the selected device address
            -> {
                // The connecting flag is cleared before the picker result is handled, whatever the
                // outcome.
                bluetoothPrinter.connectPrinterStatus(false)
                if (resultCode == Activity.RESULT_OK) {
                    // A successful picker result is expected to carry data holding the device
                    // address, and data!! throws if it is null.
                    val extras = data!!.extras
                    val deviceAddress = extras.getString(BluetoothActivity.EXTRA_DEVICE_ADDRESS)
                    try {
                        bluetoothPrinter.connectPrinter(deviceAddress)
                    } catch (ex: Exception) {
                        Log.e("okh", "Bluetooth Exception")
                    }
                } else {
                    bluetoothPrinter.disConnecteBluetooth()
                }
            }

            2 // When the request to enable Bluetooth returns
            -> if (resultCode == Activity.RESULT_OK) {
                bluetoothPrinter.showSnackBar("Bluetooth Enabled.")
                // A new connection is started only when no printer is connected yet, so enabling
                // Bluetooth twice does not reconnect.
                if (!bluetoothPrinter.isPrinterConnected) {
                    bluetoothPrinter.connectPrinterStatus(true)
                    bluetoothPrinter.bluetoothConnect()
                }
            } else {
                bluetoothPrinter.showSnackBar("Bluetooth not connected")
            }
        }

    }

    /**
     * Without a Bluetooth connection the text is not printed; startBluetooth is called instead.
     */
    private fun printContent(body: String) {
        if (bluetoothPrinter.isBluetoothConnected) {
            bluetoothPrinter.printContent(body)
        } else {
            bluetoothPrinter.startBluetooth()
        }
    }

    /**
     * Returns the spaces that pad text of the given length to the end of a line. Under 32 it pads
     * to 32, from 32 to 64 it pads to 64, and over 64 it pads to 96. For example, length 40 gives
     * 24 spaces. Above 96 the count goes negative and the loop adds nothing. Each call overwrites
     * the shared spaces field.
     */
    private fun space(length: Int): String {
        spaces = ""
        if (16 * 2 > length) {
            var spacelength = 16 * 2 - length
            var i = 0
            while (i < spacelength) {
                spaces = spaces + " "
                i++
            }
        } else if (length > 16 * 4) {
            var spacelength = 16 * 6 - length
            var i = 0
            while (i < spacelength) {
                spaces = spaces + " "
                i++
            }
        } else {
            var spacelength = 16 * 4 - length
            var i = 0
            while (i < spacelength) {
                spaces = spaces + " "
                i++
            }
        }
        return spaces
    }

    /**
     * Returns half the padding, for centering text. Under 32 the count is (32-length)/2; otherwise
     * it is (64-length)/2, and it becomes zero spaces past 64. For example, length 19 gives 6
     * spaces and length 40 gives 12.
     */
    private fun spaceadd(length: Int): String {
        spacesadd = ""
        if (16 * 2 > length) {
            var spacelength = 16 * 2 - length
            spacelength /= 2
            var i = 0
            while (i < spacelength) {
                spacesadd = spacesadd + " "
                i++
            }
        } else {
            var spacelength = 16 * 4 - length
            spacelength /= 2
            var i = 0
            while (i < spacelength) {
                spacesadd = spacesadd + " "
                i++
            }
        }
        return spacesadd
    }

}

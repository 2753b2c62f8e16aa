/*
 * Shows the outcome of a Startimes purchase passed in the launching Intent and, when it is
 * approved, builds a receipt that can be sent to a Bluetooth printer. onCreate builds the header,
 * body and footer strings once and stores them in fields. The print menu item later sends those
 * fields to printContent in a fixed order. Layout relies on space and spaceadd, which pad text to
 * 32-column printer lines. onActivityResult handles request codes 1 and 2: a chosen device address
 * connects the printer, and an enabled adapter starts a connection.
 */
package com.quavirex.payviceforagents.vas.cabletv.activites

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
import com.quavirex.payviceforagents.vas.cabletv.model.StartimesPurchaseResponse
import java.text.SimpleDateFormat
import java.util.Calendar

class StartimesResultActivity2 : AppCompatActivity() {
    /**
     * toPrint and body_c stay empty unless the result is approved, so printing a declined result
     * sends only header, footer and blank lines.
     */
    internal var toPrint = ""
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
    internal var itexPhone: String = ""
    internal var newline = ""
    internal var starline = ""
    internal var spaceString = ""
    var date = ""
    /**
     * Created on first use, after the Activity exists, because it is built with this Activity.
     */
    private val bluetoothPrinter: BluetoothPrinter by lazy {
        BluetoothPrinter(this)
    }

    private val walletId: String by lazy {
        SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_startimes_result2)


        // Taken once when the screen opens, so every reprint carries the same timestamp.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val cal = Calendar.getInstance()
        date = sdf.format(cal.time)
        itexString = "Acme Payment Corporation" + space(24)
        itexString2 = "www.acmepay.example" + space(18)
        itexAddress = "1 Example Road, Sample District, Town" + space(39)
        itexPowered = "POWERED BY ACME "
        itexWebsite = "www.acmepay.example"
        itexPhone = "0700-0000-0000"
        // Three spaces plus space(3) gives 32 spaces, one full blank printer line used in place of
        // a line break.
        newline = "   " + space(3)
        // spaceadd(7) yields (32-7)/2 = 12 spaces on each side of the title.
        header = spaceadd(7) + "PAYVICE " + spaceadd(7) + itexAddress + newline
        starline = spaceadd(14) + "**************" + spaceadd(14)
        // The label is 16 characters long, so spaceadd(16) adds 8 spaces on each side: 8 + 16 + 8
        // = 32.
        footer = newline + spaceadd(itexPowered.length) +
                itexPowered.toUpperCase() + spaceadd(itexPowered.length)
        footer2 = spaceadd(itexWebsite.length) + itexWebsite + spaceadd(itexWebsite.length) +
                spaceadd(itexPhone.length) + itexPhone + spaceadd(itexPhone.length)
        // The cast throws if the "result" extra is missing or is another type.
        val `object` = intent.getSerializableExtra("result") as StartimesPurchaseResponse
        val amount = intent.getStringExtra("amount")

        val statusReason = findViewById<TextView>(R.id.status_reason)
        statusReason.text = `object`.message

        // error is compared with false and true explicitly, so a null error matches neither
        // branch: the image and status text stay unchanged and nothing is set up for printing.
        if (`object`.error == false) {
            // The date line pads with space(25): "DATE: " plus a 19-character date is 25
            // characters, so 7 spaces finish the 32-column line. An amount of "1500" prints as
            // "N1500.0", centred with spaceadd(5). Both calls throw if the amount extra is missing
            // or not numeric.
            toPrint = spaceadd(8) + "APPROVED\n" + spaceadd(
                9
            ) + "STARTIMES\nWID: " + walletId + "\nRECIPIENT: " + `object`.name +
                    "\nSMART CARD NO: " + `object`.smartCardCode + "\nREF: " + `object`.reference + "\nTRANSACTION ID: " + `object`.transactionID + "\nDATE: " + date + space(
                date.length + 6
            ) + newline + starline + spaceadd(
                amount!!.length + 1
            ) + "N" + java.lang.Double.parseDouble(amount) + spaceadd(
                amount.length + 1
            )
            body_c = starline + `object`.message!!.toUpperCase() + space(`object`.message!!.length)
            findViewById<ImageView>(R.id.status_image)
                .setImageResource(R.drawable.ic_check_circle_24dp)
            val statusMessage = findViewById<TextView>(R.id.status_message)
            statusMessage.text = "Transaction Approved"
        } else if (`object`.error == true) {
            findViewById<ImageView>(R.id.status_image)
                .setImageResource(R.drawable.ic_declined_vector)
            val statusMessage = findViewById<TextView>(R.id.status_message)
            statusMessage.text = "Transaction Declined"
        }

        val statusAction = findViewById<Button>(R.id.status_action)
        statusAction.setOnClickListener { finish() }

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.default_activity_menu, menu)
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
        // Each section is sent separately. If Bluetooth is not connected, every printContent call
        // starts Bluetooth instead of printing. Any exception is discarded, and the printer
        // service is stopped after a run.
        if (id == R.id.action_print2) {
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
                if (bluetoothPrinter.isBluetoothConnected) {
                    bluetoothPrinter.mPrinterService.stop()
                }
            } catch (e: Exception) {
            }

        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request 1, the connect status is reset first. A device address from the extras is
        // then connected; if data or its extras are null, the call throws.
        if (requestCode == 1) {
            bluetoothPrinter.connectPrinterStatus(false)

            if (resultCode == Activity.RESULT_OK) {
                val address = data?.extras!!.getString(BluetoothActivity.EXTRA_DEVICE_ADDRESS)
                try {
                    bluetoothPrinter.connectPrinter(address)
                } catch (e: Exception) {
                    Log.e("okh", "Bluetooth Exception")
                }

            } else {
                bluetoothPrinter.disConnecteBluetooth()
            }
        }
        // For request 2, a connection is started only if no printer is already connected.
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
        if (bluetoothPrinter.isBluetoothConnected) {
            bluetoothPrinter.printContent(body)
        } else {
            bluetoothPrinter.startBluetooth()
        }

    }

    // Spaces that fill the rest of the current 32-character printer line
    private fun space(length: Int): String {
        // Below 32 characters, this pads to 32. From 32 to 64, it pads to 64, so exactly 32 gives
        // a full blank line of 32 spaces. Above 64, it pads to 96. For example, a length of 25
        // gives 7 spaces. A length of 96 or more gives an empty string.
        spaces = ""
        var spacelength: Int
        var i: Int
        if (32 > length) {
            spacelength = 32 - length
            i = 0
            while (i < spacelength) {
                spaces = "$spaces "
                i++
            }
        } else if (length > 64) {
            spacelength = 96 - length
            i = 0
            while (i < spacelength) {
                spaces = "$spaces "
                i++
            }
        } else {
            spacelength = 64 - length
            i = 0
            while (i < spacelength) {
                spaces = "$spaces "
                i++
            }
        }
        return spaces
    }

    // Half of the leftover line width, used to center text on the printer line
    private fun spaceadd(length: Int): String {
        // Integer division rounds down, so an odd leftover loses one column. For example, a length
        // of 19 gives 6 spaces, and two sides total 31. Lengths from 32 to 63 centre within 64
        // columns, and a length of 64 or more gives an empty string.
        spacesadd = ""
        var spacelength: Int
        var i: Int
        if (32 > length) {
            spacelength = (32 - length) / 2
            i = 0
            while (i < spacelength) {
                spacesadd = "$spacesadd "
                i++
            }
        } else {
            spacelength = (64 - length) / 2
            i = 0
            while (i < spacelength) {
                spacesadd = "$spacesadd "
                i++
            }
        }
        return spacesadd
    }
}

/*
 * Reads a ServiceResult from the "result" extra and turns it into a status object. That object
 * sets the approved or declined icon and text, the kobo amount with a naira sign, and the reason.
 * The print item prints the result through the Bluetooth printer service when a printer is
 * connected. Otherwise it starts Bluetooth, and onActivityResult connects the device that was
 * picked.
 */
package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.printer.BluetoothPrinter
import com.quavirex.payviceforagents.util.toCurrencyString

/** Shows the ServiceResult of showResultScreen ("result") and prints it on the receipt printer. */
class ResultVasActivity : AppCompatActivity() {
    private lateinit var result: ServiceResult
    /**
     * The printer is created lazily, on the first print tap or the first activity result.
     */
    private val bluetoothPrinter by lazy { BluetoothPrinter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_result_vas)
        // The extra must hold a ServiceResult, or this cast throws before the screen is shown.
        result = intent.getSerializableExtra("result") as ServiceResult
        val status = result.toStatusObject()
        findViewById<ImageView>(R.id.resultStatusImage).setImageResource(
                if (status.statusIsApproved()) R.drawable.ic_check_circle_24dp else R.drawable.ic_declined_vector)
        findViewById<TextView>(R.id.resultStatusText).text =
                if (status.statusIsApproved()) "Transaction Approved" else "Transaction Declined"
        findViewById<TextView>(R.id.resultAmountText).text = "₦ ${status.statusAmountInKobo.toCurrencyString()}"
        findViewById<TextView>(R.id.resultReasonText).text = status.statusReason
        findViewById<Button>(R.id.resultDoneButton).setOnClickListener { finish() }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.default_activity_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_cancel -> finish()
            // With no connection the tap only starts Bluetooth setup. The user taps print again
            // once the printer is connected.
            R.id.action_print2 -> if (bluetoothPrinter.isBluetoothConnected) {
                try {
                    result.printResult(bluetoothPrinter.mPrinterService)
                } catch (e: Exception) {
                    // A print failure shows a snackbar and leaves the screen open.
                    bluetoothPrinter.showSnackBar("Printing failed: ${e.message}")
                }
            } else bluetoothPrinter.startBluetooth()
        }
        // True is returned for every item, including ones not handled here.
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every activity result, before the request code is checked.
        bluetoothPrinter.connectPrinterStatus(false)
        // Request 1 with RESULT_OK carries the chosen device address. If the intent data is null,
        // a null address is passed.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            bluetoothPrinter.connectPrinter(data?.getStringExtra(com.quavirex.payviceforagents.printer.BluetoothActivity.EXTRA_DEVICE_ADDRESS))
        }
    }
}

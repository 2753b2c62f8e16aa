/*
 * Shows the bonded Bluetooth devices as name and address lines, and finishes with RESULT_OK and
 * the tapped device's address; leaving by Back sets no result.
 */
package com.quavirex.payviceforagents.printer

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ArrayAdapter
import android.widget.ListView
import com.quavirex.payviceforagents.R

/** Lists the paired Bluetooth devices; the one tapped goes back as EXTRA_DEVICE_ADDRESS. */
class BluetoothActivity : AppCompatActivity() {
    companion object {
        const val EXTRA_DEVICE_ADDRESS = "device_address"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bluetooth)
        title = "Select a printer"
        // A device without a Bluetooth adapter gets an empty list instead of a crash. The list is
        // fixed once, so a row's position indexes it directly.
        val devices = BluetoothAdapter.getDefaultAdapter()?.bondedDevices?.toList() ?: emptyList()
        val list = findViewById<ListView>(R.id.deviceList)
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, devices.map { "${it.name}\n${it.address}" })
        list.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_DEVICE_ADDRESS, devices[position].address))
            finish()
        }
    }
}

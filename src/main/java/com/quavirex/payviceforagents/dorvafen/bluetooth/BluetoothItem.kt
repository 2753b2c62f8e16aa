package com.quavirex.payviceforagents.dorvafen.bluetooth

/** A reader in the device list: its Bluetooth name and address. */
data class BluetoothItem(val name: String?, val address: String, var selected: Boolean)

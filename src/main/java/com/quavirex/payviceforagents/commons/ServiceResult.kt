package com.quavirex.payviceforagents.commons

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary
import java.io.IOException
import java.io.Serializable

/** The outcome of a service, shown by ResultVasActivity and printed on the receipt printer. */
interface ServiceResult : Serializable {
    fun toStatusObject(): StatusObject

    @Throws(IOException::class)
    fun printResult(printer: PrintfManager)

    /** A drawable printed above the receipt, or null for none. */
    fun getPrinterLogo(): Int?

    /** Who a purchase was for and its amount, as the receipts print them. */
    data class Data(val beneficiary: Beneficiary, val amount: Int) : Serializable
}

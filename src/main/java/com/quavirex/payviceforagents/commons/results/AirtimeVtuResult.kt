/*
 * Turns an airtime top-up response into a status object and a printed receipt. In both
 * toStatusObject and printResult, a trimmed response code of "00" is the only success case. The
 * message field starts as the response's top-level message. On success, toStatusObject overwrites
 * it with the nested data message, so a receipt printed after that call shows the nested text
 * instead.
 */
package com.quavirex.payviceforagents.commons.results

import android.util.Log
import com.google.gson.Gson
import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.commons.StatusObject
import com.quavirex.payviceforagents.util.toCurrencyString
import java.io.IOException

class AirtimeVtuResult(var data: ServiceResult.Data, var airtimeResponse: AirtimeModel.AirtimeResponse) : ServiceResult {
    /**
     * This is shared mutable state: printResult prints whatever this holds at print time, so the
     * printed text depends on whether toStatusObject ran first.
     */
    var message: String? = airtimeResponse.message

    override fun toStatusObject(): StatusObject {
        Log.d("in airtimeResponse.>>>",Gson().toJson(airtimeResponse))
        val success = airtimeResponse.responseCode.trim() == "00"
        val statusObject = StatusObject(success)

        if (airtimeResponse.responseCode.trim() == "00") {
            // On success this replaces the message even when data is null, which leaves the
            // message null.
            message = airtimeResponse.data?.message
        }

        statusObject.statusReason = message
        return statusObject
    }

    @Throws(IOException::class)
    override fun printResult(printer: PrintfManager) {
        printer.printTabSpace(7)
        printer.printText("VTU Purchase")
        printer.printfWrap(2)
        val status = if (airtimeResponse.responseCode.trim() == "00")
            "Transaction Approved"
        else
            "Transaction Declined"
        printer.printTabSpace(6)
        printer.printText(status.toUpperCase())
        printer.printfWrap()

        printer.printTwoColumn("Network", data.beneficiary.assignedProduct)
        printer.printTwoColumn("Phone Number", data.beneficiary.displayInfo)
        // The date and reference rows are printed together, and only when data and its reference
        // are both present; the date itself may still be null.
        if (airtimeResponse.data != null && airtimeResponse.data!!.reference != null) {
            printer.printTwoColumn("Date", airtimeResponse.data?.date)
            printer.printTwoColumn("Reference", airtimeResponse.data?.reference)
        }
        printer.printTabSpace(8)
        printer.printText("**********")
        printer.printfWrap()
        printer.printTabSpace(10)
        printer.printText("N ${data.amount.toCurrencyString()}")
        printer.printfWrap()
        printer.printTabSpace(8)

        printer.printText("**********")
        printer.printfWrap(2)
        printer.printText(message)
        printer.printfWrap()
    }

    override fun getPrinterLogo(): Int? = null
}

/*
 * Wraps an airtime PIN purchase response as a ServiceResult, producing both a status object and a
 * printed receipt. toStatusObject fills the dial, pin, serial, expiry and amount fields that
 * printResult later reads, so it must run first or those receipt rows print empty.
 */
package com.quavirex.payviceforagents.commons.results

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.commons.StatusObject
import com.quavirex.payviceforagents.util.toCurrencyString
import java.io.IOException

class AirtimePinResult(
        val data: ServiceResult.Data,
        val airtimeResponse: AirtimeModel.AirtimeResponse
) : ServiceResult {
    /**
     * Starts as the top-level response message; on success toStatusObject replaces it with the
     * data message plus the PIN details.
     */
    var message: String? = airtimeResponse.message
    var dial: String = ""
    var pin: String = ""
    var serial: String = ""
    var expiry: String = ""
    var amount: String = ""

    override fun toStatusObject(): StatusObject {
        // Code "00", after trimming spaces and control characters, means approved; any other code
        // keeps the top-level message as the reason.
        val status = airtimeResponse.responseCode.trim { it <= ' ' } == "00"
        val obj = StatusObject(status)

        if (airtimeResponse.responseCode.trim { it <= ' ' } == "00") {
            message = airtimeResponse.data?.message ?: ""

            // This trim strips control characters only, not spaces, so " N/A" would not match
            // below.
            val data = airtimeResponse.data?.pin_data?.pin?.trim { it < ' ' }

            // A null pin also passes this check, and every field then becomes "" through the elvis
            // fallbacks.
            if (data != "N/A") {
                dial = airtimeResponse.data?.pin_data?.dial ?: ""
                pin = airtimeResponse.data?.pin_data?.pin ?: ""
                serial = airtimeResponse.data?.pin_data?.serial ?: ""
                expiry = airtimeResponse.data?.pin_data?.expiry ?: ""
                amount = airtimeResponse.data?.pin_data?.amount ?: ""
            }

            // Appended even when the pin was "N/A", so the labels then appear with empty values.
            message += "  \n \n Dial : " + dial + " \n \n Pin :   " + pin + "  \n \n Serial : " +
                    serial + "  \n \n Expiry : " + expiry + "  \n\n Amount (NGN) :  " + amount
        }

        obj.statusReason = message
        return obj
    }

    override fun getPrinterLogo(): Int? = null

    @Throws(IOException::class)
    override fun printResult(printer: PrintfManager) {

        printer.printTabSpace(7)
        printer.printText("Airtime PIN Purchase")
        printer.printfWrap(2)

        // Uses the standard whitespace trim, unlike the character filter in toStatusObject.
        val status = if (airtimeResponse.responseCode.trim() == "00") "Transaction Approved" else "Transaction Declined"

        printer.printTabSpace(6)
        printer.printText(status.toUpperCase())
        printer.printfWrap()

        printer.printTwoColumn("Network", data.beneficiary.assignedProduct)
        printer.printTwoColumn("Phone Number", data.beneficiary.displayInfo)

        // The PIN, date and reference rows print only when the response carries a reference.
        if (airtimeResponse.data?.reference != null) {
            val pinValue = airtimeResponse.data?.pin_data?.pin?.trim { it < ' ' }

            // PIN details are only printed when the vendor returned an actual PIN
            if (pinValue != "N/A") {
                printer.printTwoColumn("Dial", dial)
                printer.printTwoColumn("Pin", pin)
                printer.printTwoColumn("Serial", serial)
                printer.printTwoColumn("Expiry", expiry)
            }
            printer.printTwoColumn("Date", airtimeResponse.data?.date)
            printer.printTwoColumn("Reference", airtimeResponse.data?.reference)
        }

        printer.printTabSpace(8)
        printer.printText("**********")
        printer.printfWrap()

        printer.printTabSpace(10)
        // The printed amount comes from the request data, not from the vendor's PIN amount.
        printer.printText("N " + data.amount.toCurrencyString())
        printer.printfWrap()

        printer.printTabSpace(8)
        printer.printText("**********")
        printer.printfWrap(2)

        // After toStatusObject this text also holds the PIN block, so those details appear on the
        // receipt a second time.
        printer.printText(message)
        printer.printfWrap()
    }
}

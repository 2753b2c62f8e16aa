/*
 * Builds the status object and the printed receipt from the request data and a
 * SmileSuccessResponse. Both methods take approval from the isApproved extension on the response,
 * so the status and the printed banner always agree. The receipt header is the beneficiary's
 * assigned product, and the footer repeats the response message that also serves as the status
 * reason.
 */
package com.quavirex.payviceforagents.commons.results

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.commons.StatusObject
import com.quavirex.payviceforagents.util.isApproved
import com.quavirex.payviceforagents.util.toCurrencyString
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import java.io.IOException

/**
 * Creates a new instance of [SmileServiceResult]
 *
 * @param bundle the name of the bundle that was purchased
 */
class SmileServiceResult(private val data: ServiceResult.Data, private val bundle: String? = null, private val smileResponse: SmileModel.SmileSuccessResponse) : ServiceResult {
    override fun toStatusObject(): StatusObject {
        return StatusObject(smileResponse.isApproved()).apply {
            statusReason = smileResponse.message
        }
    }

    @Throws(IOException::class)
    override fun printResult(printer: PrintfManager) {
        printer.printTabSpace(7)
        printer.printText(data.beneficiary.assignedProduct)
        printer.printfWrap(2)
        val status = if (smileResponse.isApproved())
            "Transaction Approved"
        else
            "Transaction Declined"
        printer.printTabSpace(6)
        printer.printText(status.toUpperCase())
        printer.printfWrap()

        printer.printTwoColumn("Account Name", data.beneficiary.displayInfo)
        printer.printTwoColumn("Account ID", data.beneficiary.data)
        // The bundle row is printed only when a bundle name was passed, since the parameter
        // defaults to null.
        if (bundle != null)
            printer.printTwoColumn("Purchased Bundle", bundle)
        // Unlike the bundle row, the reference row is always printed.
        printer.printTwoColumn("Reference", smileResponse.data.reference)

        printer.printTabSpace(8)

        printer.printText("**********")
        printer.printfWrap()
        printer.printTabSpace(10)
        printer.printText("N ${data.amount.toCurrencyString()}")
        printer.printfWrap()
        printer.printTabSpace(8)

        printer.printText("**********")
        printer.printfWrap(2)
        printer.printText(smileResponse.message)
        printer.printfWrap()
    }

    /**
     * Unlike the other receipts here, this one supplies a drawable logo.
     */
    override fun getPrinterLogo(): Int? = R.drawable.smile
}

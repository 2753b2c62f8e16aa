/*
 * Wraps a wallet-funding amount and its TamsResponse, reporting approval as a status object and
 * printing a receipt. Both methods treat a result equal to APPROVED as approval. The response
 * message serves as both the status reason and the receipt footer.
 */
package com.quavirex.payviceforagents.commons.results

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager
import com.quavirex.payviceforagents.commons.ServiceResult
import com.quavirex.payviceforagents.commons.StatusObject
import com.quavirex.payviceforagents.util.toCurrencyString
import com.quavirex.payvicegamesdk.TamsResponse
import java.io.IOException
import java.io.Serializable

class FundWalletResult(val amount: Int, val response: TamsResponse) : ServiceResult, Serializable {

    override fun toStatusObject(): StatusObject {
        return StatusObject(response.result == TamsResponse.Status.APPROVED).apply {
            statusReason = response.message
            // amount is already an Int, so toInt leaves it unchanged and the constructor value is
            // passed on as it is.
            setStatusAmountInKobo(amount.toInt())
        }
    }

    @Throws(IOException::class)
    override fun printResult(printer: PrintfManager) {
        printer.printTabSpace(7)
        printer.printText("Wallet Funding")
        printer.printfWrap(2)
        val status = if (response.result == TamsResponse.Status.APPROVED)
            "Transaction Approved"
        else
            "Transaction Declined"
        printer.printTabSpace(6)
        printer.printText(status.toUpperCase())
        printer.printfWrap()
        printer.printTabSpace(8)

        printer.printText("**********")
        printer.printfWrap()
        printer.printTabSpace(10)
        // The amount sits between two asterisk lines, formatted with toCurrencyString and prefixed
        // with "N ".
        printer.printText("N ${amount.toCurrencyString()}")
        printer.printfWrap()
        printer.printTabSpace(8)

        printer.printText("**********")
        printer.printfWrap(2)
        printer.printText(response.message)
        printer.printfWrap()
    }

    override fun getPrinterLogo(): Int? = null
}

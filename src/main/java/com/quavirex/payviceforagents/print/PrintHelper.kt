/*
 * Turns a stored transaction record into receipt text and on-screen detail lines, and turns a card
 * terminal result into such a record. processData takes the caller's list as the shared top-level
 * listForDisplay, adds the header lines, then calls getDataForPrintAndDisplay, which builds
 * service, card and core fields through buildField. buildField both appends each labelled line to
 * listForDisplay and returns the printable text, so it must not run before processData has set
 * that lateinit list. returnResultForPrint maps a TransactionResult to an AllTransactionResponse,
 * derives its status, saves it through the DAO unless it is pending, and wraps it in a Result.
 */
package com.quavirex.payviceforagents.print

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.commons.util.PrintData
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.asDatabaseModel
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.util.convertDateToGivenFormat
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.poslib.host.entities.TransactionResult

import java.io.Serializable
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Set by processData and appended to by every non-empty buildField call, including those reached
 * through ikejaToken and getPinAndSMSData; any earlier access throws
 * UninitializedPropertyAccessException.
 */
lateinit var listForDisplay: ArrayList<String>
/**
 * Scratch buffer that spaceadd clears and refills on every call before returning it.
 */
var spacesadd = ""
var spaces = ""

var others: String = ""
/**
 * Receipt text from the latest processData call; each call overwrites it.
 */
var toPrint: String = ""
var starline = ""
/**
 * Appended after every printed field by buildField, so fields are separated by a blank line.
 */
val newline = "\n\n"
var body_c = ""

// Left padding that centres text of the given length on a 32-column line (64 when longer)
fun spaceadd(length: Int): String {
    // Must be cleared here because the loops append to the shared buffer and would otherwise keep
    // the previous call's padding.
    spacesadd = ""
    if (32 > length) {
        // Example: length 6 gives (32 - 6) / 2 = 13 spaces and length 40 gives (64 - 40) / 2 = 12.
        // Above 64 the count is negative, the range is empty and no padding is returned.
        val spacelength = (32 - length) / 2
        for (x in 1..spacelength) {
            spacesadd += " "
        }
    } else {
        val spacelength = (64 - length) / 2
        for (y in 1..spacelength) {
            spacesadd += " "
        }
    }

    return spacesadd
}

/**
 * Returns PrintData holding the display list and a pair of receipt text and status reason. The
 * receipt starts with the centred upper-case service type and status, followed by the body. Header
 * lines go into the list first, so they sit above the field lines that buildField adds afterwards.
 */
fun processData(
    paymentResponse: AllTransactionResponse,
    serviceType: String,
    list: ArrayList<String>,
    showTransactionDetails: Boolean = true
): PrintData {
    Log.d("all", paymentResponse.transactionStatus.isApproved().toString())
    listForDisplay = list
    val vasDetails = paymentResponse.vasResponse
    val coreDetails = paymentResponse.transactionCore
    // The date is formatted once and passed to both the header step and the core fields, so screen
    // and receipt show the same text.
    val datefromDb = getDate(transactionCoreDetails = coreDetails)
    val date = datefromDb
    Log.e("date now  ", date)
    Log.e("datefromDb now  ", datefromDb)
    setIntialDetailForDisplay(paymentResponse, serviceType, date, listForDisplay, showTransactionDetails)
    val mainData = paymentResponse.getDataForPrintAndDisplay(date)
    var summaryData: Pair<String, String>
    val bodyc = mainData.first
    val others = mainData.second

    // isApproved compares case-sensitively, so a status such as "Approved" takes the else branch
    // and is printed in upper case with the wider padding.
    if (paymentResponse.transactionStatus.isApproved()) {

        // spaceadd receives fixed numbers rather than the text length: 3 gives 14 spaces and 6
        // gives 13.
        toPrint = spaceadd(3) + serviceType.uppercase() + newline + spaceadd(6) + "APPROVED" + newline + bodyc

        summaryData =
            Pair(toPrint, others)

        return PrintData(
           listForDisplay, summaryData
        )

    } else {

        // Here spaceadd(5) gives 13 spaces and spaceadd(8) gives 12, placing the status under the
        // service type.
        toPrint = spaceadd(5) + serviceType.uppercase() + newline +
                spaceadd(8) + paymentResponse.transactionStatus.uppercase() + newline + bodyc

        summaryData = Pair(toPrint, others)

        return PrintData(
            listForDisplay, summaryData
        )
    }


}

private fun getDate(transactionCoreDetails: TransactionCoreDetails): String {
     // The numeric timestamp is used only when it is set and sdate is "N/A". Otherwise sdate is
     // parsed as a 24-hour "yyyy-MM-dd HH:mm:ss" value. On failure the raw sdate is returned, and
     // "N/A" then drops out of buildField.
     return  if(transactionCoreDetails.date != 0L && transactionCoreDetails.sdate == "N/A"){
        TimeUtils.formatTimeStamp(transactionCoreDetails.date, TimeUtils.yearMonthDayHourAndMinuteFormat)
    }else{
        try {
            // Parses in the device's default locale and time zone; text in another pattern throws
            // and falls through to the catch.
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            val date = format.parse(transactionCoreDetails.sdate)
            // 12-hour day, abbreviated month and year output with an AM/PM marker.
            var outputDateFormat = "dd MMM, yyyy hh:mm:ss a"

            convertDateToGivenFormat(date, outputDateFormat)
        } catch (e: Throwable) {
            e.printStackTrace()
            transactionCoreDetails.sdate
        }

    }
}


/**
 * Always adds the SERVICE TYPE line. The STATUS line is added only when showTransactionDetails is
 * true, and its text is capitalised only on the first character.
 */
private fun setIntialDetailForDisplay(
    paymentResponse: AllTransactionResponse,
    serviceType: String,
    date: String,
    list: ArrayList<String>,
    showTransactionDetails: Boolean
) {


    Log.e("showTransactionDetails ", showTransactionDetails.toString())
    val serviceTypeToDisplay: String
    val statusToDisplay: String
    serviceTypeToDisplay = "SERVICE TYPE  :  ${serviceType.uppercase()}"
    statusToDisplay = "STATUS  :  ${paymentResponse.transactionStatus.capitalize()}"


    list.add(serviceTypeToDisplay)
    Log.e("At setIntialDetailForDisplay - showTransactionDetails ", showTransactionDetails.toString())
    if (showTransactionDetails) {
        list.add(statusToDisplay)
    }

}

/**
 * Returns the receipt body and the status reason. When the record has a card result,
 * getCardDetails replaces the service-specific text in the receipt. Those service fields have
 * still been added to listForDisplay, so the screen shows them before the amount and date lines
 * while the receipt puts core fields first.
 */
fun AllTransactionResponse.getDataForPrintAndDisplay(
    sDate: String
): Pair<String, String> {
    // Rejected up front because the destructuring below and unitsAndToken dereference it with !!.
    if (vasResponse == null) {
        throw IllegalArgumentException("No Data is provided for vas transaction.You can expound the Database to do So ")
    }

    var uniqueDetails = ""

    // Destructuring is positional: the fifth component is called token here and valueReleased in
    // unitsAndToken and cardUnitsAndToken.
    var (
        statusReason,
        reference,
        sequence,
        serviceWorth,
        token,
        hasTokenList,
        address,
        cardResult
    ) = vasResponse!!

    val coreDetails = transactionCore

    val (
        amount,
        name,
        identifier,
        phone,
        category,
        date,
        walletId,
        commissionFee,
        paymentMethod,
        sdate,
        email
    ) = coreDetails

    // The service name must match exactly, including the leading space of " Virtual Top-up" and
    // the trailing space of "CABLE TV ". Other services, including "withdrawal", add no service
    // fields.
    when (service) {
        ("transfer") -> {

            uniqueDetails = name.buildField("ACCOUNT NAME") +
                    identifier.buildField("ACCOUNT NUMBER") +
                    category.buildField("BANK NAME")
        }

        ("Data") -> {

            uniqueDetails = category.buildField("DATA PLAN")
        }
        ("withdrawal") -> {
        }
        (" Virtual Top-up") -> {
            // For top-ups the fifth VAS component carries PinData JSON, which is parsed only when
            // present.
            if (!token.isNullOrEmpty()) {


                uniqueDetails =
                    token.getPinAndSMSData(
                        serviceType
                    )
            } else {
                uniqueDetails = ""
            }

        }
        ("Agent OnBoarding") -> {

            // For onboarding the same component is printed as the wallet ID.
            uniqueDetails = name.trim().buildField("NAME") +
                    token.buildField("WALLET ID ") +
                    email.buildField("EMAIL")
        }
        ("JAMB") -> {

            uniqueDetails = name.trim().buildField("NAME") +
                    identifier.buildField("CONFIRMATION CODE") +
                    token.buildField("PIN") +
                    email.buildField("EMAIL") +
                    category.buildField("E-PIN CATEGORY")
        }
        ("INTERNET") -> {

            uniqueDetails = identifier.buildField("USER ID") +
                    category.buildField("PLAN")
        }
        ("CABLE TV ") -> {

            uniqueDetails = identifier.buildField("USER ID") +
                    name.buildField("NAME") +
                    category.buildField("BOUQUET")
        }
        ("ELECTRICITY") -> {

            // unitsAndToken adds units and token only for approved electricity payments.
            uniqueDetails = identifier.buildField("METER NO") +
                    name.buildField("NAME") +
                    address.buildField("ADDRESS") +
                    category.buildField("PAYMENT PLAN") + unitsAndToken()
        }

        else -> {
        }
    }


    val cardDetailsp2 = getCardDetails(cardResult, uniqueDetails, this)
    // The amount is formatted with getFormattedAmount_. A blank, "N/A" or unparsable amount
    // becomes "0", which buildField then drops, so no AMOUNT line appears.
    val core = genereteCoreDetails(paymentMethod.uppercase(),walletId, reference,phone,amount,commissionFee,sequence, sDate)

    // An empty or "N/A" reason is replaced by the card result's reason for withdrawals only. Every
    // other service gets an empty reason, while a real reason is kept as it is.
    if (statusReason.CheckIfNull().isEmpty()) {
        when (service) {
            ("withdrawal") -> {
                statusReason = cardResult?.transactionStatusReason ?: ""
            }
            else ->statusReason = ""
        }
    }
    return Pair(core + cardDetailsp2, statusReason)
}


/**
 * Without a card, uniqueDetails comes back unchanged. With a card, the output is the merchant TID
 * from shared preferences labelled TID, the card's own terminal ID labelled VID, the other card
 * fields, and the units and token for approved withdrawal or electricity records.
 */
private fun getCardDetails(
    card: CardResult?,
    uniqueDetails:String,
    allTransactionResult: AllTransactionResponse?
): String {
    var uniqueDetails1 = uniqueDetails
    if (card != null) {

        var (
        terminalID,
        authID,
        STAN,
        RRN,
        cardHolderName,
        PAN,
        cardExpiry,
        amount,
        additionalAmount,
        transactionType,
        responseCode,
        approved,
        transactionStatus,
        transactionStatusReason,
        accountType,
        merchantID,
        originalForwardingInstitutionCode,
        isoTransmissionDateTime
    ) = card

        Log.i("terminalID ", terminalID + " End ")
        uniqueDetails1 =
            SharedPreferenceUtils.getMerchantTID().buildField("TID") +
                    terminalID.buildField("VID") +
                    merchantID.buildField("MID") +
                    cardHolderName.buildField("CARDHOLDER NAME") +
                    RRN.buildField("RRN") +
                    authID.buildField("AUTH ID") +
                    PAN.buildField("PAN") +
                    cardExpiry.buildField("EXP") +
                    STAN.buildField("STAN") + (allTransactionResult?.cardUnitsAndToken() ?: "")
    }
return uniqueDetails1
}

/**
 * Fields print in a fixed order. Each field that is null, empty, "0" or "N/A" is left out of both
 * the receipt and the display list.
 */
private fun genereteCoreDetails(paymentMethod:String,walletId:String,reference:String, phone:String, amount:String,commissionFee:String,sequence:String, date: String?):String{


        var uniqueDetails = ""

        Log.e("date >>>>>>>", date.toString())
        uniqueDetails = getFormattedAmount_(amount).buildField("AMOUNT") +
                date.buildField("DATE") +
                reference.buildField("REF") +
                walletId.buildField("WID") +
                    sequence.buildField("SEQUENCE") +
                phone.buildField("PHONE") +
                paymentMethod.buildField("PAYMENT METHOD")

    return uniqueDetails
}

/**
 * Parses the receiver as PinData JSON. Output appears only when serviceType contains PIN or VOT
 * and the pin is not "N/A". If serviceType also contains SMS or VOS, only the dial line is
 * printed.
 */
fun String.getPinAndSMSData(serviceType: String): String {
    var dataToReturn: String = ""
    val PinData = Gson().fromJson(this, AirtimeModel.PinData::class.java)

    var sms = serviceType.contains("SMS") || serviceType.contains("VOS")
    var pin = serviceType.contains("PIN") || serviceType.contains("VOT")
    if (pin) {
        if (PinData.pin.trim() == "N/A") {

        } else {
            if (sms) {
                // The dial text must contain "Dial"; only the text after its first occurrence is
                // printed.
                dataToReturn += PinData.dial.split("Dial")[1].buildField("DIAL")
            } else {
                dataToReturn += PinData.dial.split("Dial")[1].buildField("DIAL") +
                        PinData.pin.buildField("Pin") +
                        PinData.serial.buildField("Serial Number") +
                        PinData.expiry.buildField("Expiry")
            }
        }
    }

    return dataToReturn
}

fun String.isApproved(): Boolean {
    // Surrounding whitespace is ignored, but case must match, so "approved" returns false.
    return trim() == "APPROVED"
}

/**
 * Gives an approved ELECTRICITY record a UNITS line, plus a token line when the category is
 * "prepaid" in any case. An IKEDC or Ikeja service type takes its token from ikejaToken. For an
 * electricity card payment this and cardUnitsAndToken both run, so listForDisplay can receive the
 * UNITS and TOKEN lines twice.
 */
private fun AllTransactionResponse.unitsAndToken(): String {

    var (
        statusReason,
        reference,
        sequence,
        serviceWorth,
        valueReleased,
        hasTokenList,
        address
    ) = vasResponse!!

    var extraData = ""
    when (service) {

        ("ELECTRICITY") -> {
            if (transactionStatus.isApproved()) {
                Log.e("valueReleased", valueReleased)
                Log.e("service", service)
                Log.e("hasTokenList", hasTokenList.toString())
                Log.e("serviceWorth", serviceWorth)

                // The if expression is the right operand of the plus, so the UNITS line is always
                // printed first and the token line follows it.
                extraData += serviceWorth.buildField("UNITS ") + if (transactionCore.category.equals("prepaid", ignoreCase = true)) {
                    if (serviceType.uppercase() == "ikedc".uppercase() || serviceType.contains("ikeja",ignoreCase = true)) {
                        ikejaToken(this, serviceType) + newline
                    } else {
                        Log.e(" else valueReleased", valueReleased)
                        valueReleased.buildField("TOKEN")
                    }

                } else {
                    ""
                }
            } else {
                ""
            }

        }

        else -> ""
    }
    return extraData
}

/**
 * Used only for card records. Any approved withdrawal or electricity record gets UNITS. A TOKEN
 * line is added only when the category equals one of the listed strings exactly, with case and
 * spelling as written.
 */
private fun AllTransactionResponse.cardUnitsAndToken(): String {
    var (
        statusReason,
        reference,
        sequence,
        serviceWorth,
        valueReleased,
        hasTokenList,
        address
    ) = vasResponse!!
    var extraData: String = ""

    when (service) {
        ("withdrawal"), ("ELECTRICITY") -> {
            if (transactionStatus.isApproved()) {
                Log.e("okkkh", "I'm here")
                Log.e("okkhCate", transactionCore.category)
                extraData +=
                    serviceWorth.buildField("UNITS ") + if (transactionCore.category.equals("Enugu Eletric Prepaid")) {
                        valueReleased.buildField("TOKEN")


                    }else if  (transactionCore.category.equals("Ibadan Eletric Prepaid Token")) {
                        valueReleased.buildField("TOKEN")


                    } else  if  (transactionCore.category.equals("Abuja Eletric Prepaid")) {
                        valueReleased.buildField("TOKEN")


                    }   else  if  (transactionCore.category.equals("Kano Eletric Prepaid")) {
                        valueReleased.buildField("TOKEN")


                    } else  if  (transactionCore.category.equals("Eko Electricity DC Prepaid")) {
                        valueReleased.buildField("TOKEN")


                    }else  if  (transactionCore.category.equals("Ikeja Electric Prepaid Token")) {
                        // Ikeja categories go through ikejaToken so that a JSON token list is
                        // unpacked rather than printed raw.
                        var serviceType1 = "ikedc"

                        ikejaToken(this, serviceType1.uppercase()) + newline

                    } else if  (transactionCore.category.equals("Portharcourt Eletric Prepaid")) {
                        valueReleased.buildField("TOKEN")


                    }
                    else {
                        ""
                    }
            } else {
                ""
            }
        }
        else -> ""
    }
   return extraData
}

/**
 * Maps "N/A" and the empty string to empty and returns every other value unchanged.
 */
fun String.CheckIfNull(): String {
    return when (this) {
        "N/A", "" -> ""

        else -> this
    }
}

/**
 * Example: "12".buildField("RRN") adds "RRN  :  12" to listForDisplay and returns that text plus a
 * space and a blank line. capitalize changes only the first character, and an empty title leaves
 * just the spaced value. Null, empty, "0" and "N/A" produce nothing and add nothing to the list.
 */
fun String?.buildField(title: String): String {

    if (this.isNullOrEmpty() || this == "0" || this == "N/A") {
        return ""
    } else {
        val data = "$title".capitalize() + " ${if(title.isEmpty()) "" else  " : " } " + this
       listForDisplay.add(data)
        return data +" " + newline
    }
}

/**
 * Formats only the text before the first "|". For example, "1500|x" gives "N" directly followed by
 * the grouped amount with two decimals.
 */
fun String.getOnlyAmount(): String? {
    val amount = this
    return if (amount.contains("|")) {
        getFormattedAmount(amount.split("|")[0])
    } else {
        getFormattedAmount(amount)
    }
}

/**
 * Same split as getOnlyAmount, but the leading part is returned without formatting.
 */
fun String.getJustAmount(): String? {
    val amount = this
    return if (amount.contains("|")) {
        amount.split("|")[0]
    } else {
        amount
    }
}

/**
 * When hasTokenList is set, valueReleased is parsed as a TokenList, and the first token whose
 * paired description check passes is used. Otherwise valueReleased is printed raw. vasResponse is
 * dereferenced with !! before the null check below, so a null vasResponse throws there.
 */
fun ikejaToken(response: AllTransactionResponse, vasType: String): String {
    var token = ""
    Log.e("okhasTokenList", "here")
    Log.e("okToke", response.vasResponse!!.hasTokenList.toString() + "uu")
    if (response.vasResponse != null && response.vasResponse!!.hasTokenList) {


        Log.e("okhasTokenList", "True")

        val tokenList = Gson().fromJson(
            response.vasResponse?.valueReleased, ElectricityModel.TokenList::class.java
        )
        if (tokenList != null) {
            Log.e("tokenList bot null", "True")
            token = when {
                tokenList.token1 != null && tokenList.token1_desc != null -> {
                  " "  + tokenList.token1
                }

                tokenList.token2 != null && tokenList.token2_desc != null -> {
                    " "  +  tokenList.token2
                }

                // token3 is chosen when token3 and token2_desc are both non-null; only the first
                // two choices carry a leading space.
                tokenList.token3 != null && tokenList.token2_desc != null -> {

                    tokenList.token3.toString()

                }

                else -> {
                    ""
                }

            }
        } else {
            Log.e("tokenList bot null", "False")
            token = " "  +  response.vasResponse?.valueReleased
        }
    } else {
        Log.e("hasTokenList", "False")
        token = " "  +  response.vasResponse?.valueReleased.toString()

    }
    // The result passes through buildField, so an empty choice prints nothing and a non-empty one
    // also goes to the display list.
    return token.buildField("TOKEN")
}

 /**
  * Commas are removed before parsing, so "1,500" becomes 1500.0. substring(1) removes exactly one
  * leading character of the currency text before "N" is prepended. Any parse failure returns "0".
  */
 fun getFormattedAmount(amount: String?): String? {

    return try {
        if (amount.isNullOrEmpty() || amount == "N/A") {
            "0"
        } else {
            val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.ENGLISH)
            val amountInNairaKoboandSymbol: String = formatter.format(
                amount.replace(",", "").toDouble()
            )

// Strip the symbol
            "N" + amountInNairaKoboandSymbol.substring(1, amountInNairaKoboandSymbol.length)
        }
    } catch (e: Throwable) {
        "0"
    }
}

 /**
  * Same as getFormattedAmount, except a space is placed after "N"; this is the form used on the
  * receipt.
  */
 fun getFormattedAmount_(amount: String?): String? {

    return try {
        if (amount.isNullOrEmpty() || amount == "N/A") {
            "0"
        } else {
            val formatter: NumberFormat = NumberFormat.getCurrencyInstance(Locale.ENGLISH)
            val amountInNairaKoboandSymbol: String = formatter.format(
                amount.replace(",", "").toDouble()
            )

// Strip the symbol
            "N " + amountInNairaKoboandSymbol.substring(1, amountInNairaKoboandSymbol.length)
        }
    } catch (e: Throwable) {
        "0"
    }
}

/**
 * Starts the summary screen with the record serialised under "result" and the display flag. When
 * shouldCloseActivity is true, the calling activity is finished right after the start call.
 */
fun Activity.lunchSummaryActivity(
    allTransactionResponse: AllTransactionResponse,
    shouldCloseActivity: Boolean = true,
    showTransactionDetails: Boolean = true
) {
    val intent = Intent(this, SummaryAndPrintActivity_::class.java)
    intent.putExtra(
        "result", allTransactionResponse as Serializable
    )
    intent.putExtra("showTransactionDetails", showTransactionDetails)

    startActivity(intent)
    if (shouldCloseActivity) {
        finish()
    }
}

// Padding that fills the rest of a 32, 64 or 96-column line
private fun space(length: Int): String {
    spaces=""
    if (32 > length) {
        val spacelength = (32 - length)
        for (x in 0 until spacelength) {
            spaces += " "
        }
    } else if (length > 64) {
        val spacelength = (96 - length)
        for (y in 0 until spacelength) {
            spaces += " "
        }
    } else {
        val spacelength = (64- length)
        for (y in 0 until spacelength) {
            spaces += " "
        }
    }

    return spaces
}

/**
 * A non-blank response code decides the status: "00" gives APPROVED, the listed codes give PENDING
 * and any other code gives DECLINED. Without a code, the error flag alone chooses between DECLINED
 * and APPROVED.
 */
fun transactionStatus(error: Boolean, responseCode: String?): String {

   return if(!responseCode.isNullOrEmpty()){
        when(responseCode.trim()){
            "00"-> "APPROVED"
            "25", "28", "91", "92", "99", "N/A" -> "PENDING"
            else -> "DECLINED"

        }
    } else{
        if (error) "DECLINED" else "APPROVED"
    }
}



/**
 * Builds a stored record from a card terminal result. The record's status comes from the VAS
 * response parsed from vasTransactionResult. Any record that is not pending is saved on the given
 * dispatcher, and the result is Success only when the status is APPROVED.
 */
suspend fun TransactionResult.returnResultForPrint(
    localDataSource: AllTransactionResponseDao,
    terminalNotation: String,
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.IO,
    coreDetails: TransactionCoreDetails
): Result<AllTransactionResponse> {
    return try {
        // Used as the identifier field when core details are rebuilt below.
        val merchantTID = SecureStorage.retrieve("terminalID", "")

        val amt = SecureStorage.retrieve(Helper.AMOUNT, "")
        val convenienceFee = SecureStorage.retrieve(Helper.CONV_FEE, "")

          var amount = amt

        var _transactionCoreDetails:TransactionCoreDetails

        // An empty caller amount means the core details are rebuilt from stored values. In
        // positional order these are the amount, card-holder name, terminal ID, phone and
        // terminalNotation, with terminalNotation taking the category slot.
        if (coreDetails.amount =="") {
            _transactionCoreDetails = TransactionCoreDetails(
                amount,
                this.cardHolderName,
                merchantTID,
                coreDetails.phone,
                terminalNotation,
                convenienceFee = convenienceFee,
                paymentMethod = coreDetails.paymentMethod.uppercase()
            )
        } else{
            _transactionCoreDetails = coreDetails
        }

        var cardResult = CardResult(
            terminalID = this.terminalID,
            authID = this.authID,
            stan = this.STAN,
            rrn = this.RRN,
            cardholderName = this.cardHolderName,
            pan = this.PAN,
            expiryDate = this.cardExpiry,
            amount = this.amount,
            additionalAmount = this.additionalAmount,
            transactionType = this.transactionType.toString(),
            responseCode = this.responseCode,
            isApproved = this.isApproved,
            transactionStatus = this.transactionStatus,
            transactionStatusReason = this.transactionStatusReason,
            accountType = this.accountType,
            merchantId = this.merchantID,
            OFIC = this.originalForwardingInstitutionCode,
            ISODateTime = this.isoTransmissionDateTime
        )

        // Read from the caller's details rather than the rebuilt ones, and set to "Withdrawal"
        // when missing.
        var serviceType = coreDetails.category

        if (serviceType.isNullOrEmpty())
            serviceType = "Withdrawal"

        // The VAS JSON is parsed only for an approved result that has a payload; a declined card
        // gives its own response code, and otherwise a default response decides the status.
        val datum: ViceBankingModel.WithdrawalPaymentResponse = if (this.isApproved && this.vasTransactionResult != null)
            Gson().fromJson(
                this.vasTransactionResult, ViceBankingModel.WithdrawalPaymentResponse::class.java
            )
        else if (!this.isApproved)
            ViceBankingModel.WithdrawalPaymentResponse(responseCode = this.responseCode ?: "")
        else
            ViceBankingModel.WithdrawalPaymentResponse()

        val transactionStatus = transactionStatus(datum.data.error, datum.responseCode)
        // Pending results are never saved but are still returned.
        val saveData = transactionStatus(datum.data.error, datum.responseCode) != "PENDING"
        // The timestamp and wallet ID always replace whatever the core details held, including
        // caller-supplied ones.
        var date = TimeUtils.getTodaysTimeStamp()

        val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        _transactionCoreDetails = _transactionCoreDetails.copy(
            date = date,
            walletId = walletID
        )

            Log.e("Latest date ", Gson().toJson(date).toString())

        Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails).toString())

        // Example: a serviceType of "Withdrawal" and a notation starting with "P" give
        // "Withdrawal(P)". An empty notation makes substring throw, and the catch below turns that
        // into Result.Exception.
        val res =  datum.asDatabaseModel(
            transactionType = "$serviceType(${terminalNotation.substring(0, 1)})",
            transactionStatus = transactionStatus,
            transactionCoreDetails = _transactionCoreDetails
        ) { cardResult }

        Log.e("Here >> ", " Next Steps")

       // In this branch saveData is always true, because APPROVED is never PENDING.
       if (transactionStatus.isApproved()) {
            Log.e("Here >> ", " NOw Approved")
            if (saveData) {
               withContext(coroutineDispatcher) {
                   localDataSource.saveTransactionResult(res)
               }
            }

            Result.Success(res)
        } else {

            Log.e("Here >> ", " NOw DEclined")
            Log.e("All Data ", "Saving 2 ")
            if (saveData) {
              withContext(coroutineDispatcher) {
                  localDataSource.saveTransactionResult(res)
              }
            }

            // Declined and pending outcomes still return the full record inside Result.Error, so
            // callers can display or print it.
            Result.Error(res)

        }
    } catch (throwable: Throwable) {
        // Every failure, including JSON parsing, storage and DAO errors, is converted to a
        // user-facing exception rather than rethrown.
        Result.Exception(RetrofitClient.getUserFriendlyException(throwable))
    }
}

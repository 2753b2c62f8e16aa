/*
 * Turns a requery result into the local transaction record used for printing. It picks a typed
 * response model by the transaction's category and, for vice banking and TV, also by its product.
 * Each branch re-parses the untyped response through Gson into that model and collects amount,
 * customer and payment details into a TransactionCoreDetails. It then stamps those details with
 * the current time and the stored terminal ID and has the model build the record through
 * asDatabaseModel. The status taken from the response's error and code decides whether the record
 * is returned as Result.Success or Result.Error. Any exception raised inside that work is
 * swallowed and replaced by an IllegalArgumentException.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.airtime.data_.model.DataModel
import com.quavirex.payviceforagents.airtime.model.AirtimeModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.models.CardResult
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.print.transactionStatus
import com.quavirex.payviceforagents.requery.model.RequeryResponse
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.TimeUtils
import com.quavirex.payviceforagents.vas.cabletv.model.CableTVModel
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.internet.model.SmileModel
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

/**
 * Matching ignores case because the category and every label are uppercased before they are
 * compared. For example, a category of "internet" becomes "INTERNET" and selects the Smile branch.
 * A category that matches none of the named labels, an empty one included, falls to the
 * commission-to-wallet branch instead of failing.
 */
suspend fun mapRequeryDataToPrintingData(data: RequeryResponse): Result<AllTransactionResponse> {
    // A single Gson instance serves the toJson/fromJson round trip in every branch; the logging
    // lines create their own instances instead.
    val gson = Gson()
    Log.e("Here", "Mapping requery")
    // These reads sit before the try block, so anything they throw leaves the function as is and
    // is not turned into the IllegalArgumentException at the end.
    Log.e("data.category", data.category.toString())
    Log.e("data.category.toUpperCase()", data.category.toUpperCase())

    try {
        // Each label is uppercased at runtime, so the labels actually compared are DATA, AIRTIME,
        // ELECTRICITY, INTERNET, JAMB, VICEBANKING and TV.
        when (data.category.toUpperCase()) {
            "Data".toUpperCase() -> {
                // The response arrives untyped, so it is written back to JSON and read again as
                // this branch's model class. If data.response is null, toJson yields "null" and
                // fromJson returns null, so the first property read on responseData throws and the
                // catch below takes over.
                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    DataModel.SubscriptionData::class.java
                )

                var cardResult: CardResult? = null
                // Card details are kept only when the payment method, ignoring case, is exactly
                // "CARD": "card" qualifies, while "CARD " with a trailing space or "WALLET" does
                // not. In every other case null is handed to dbObjectMapper.
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // Positions two and three, which hold customer name and account in other branches,
                // are empty here. The description falls back to "Data" when the response has none,
                // and sdate keeps the provider's own date or "N/A".
                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    "",
                    "",
                    data.vasCustomerPhone,
                    responseData.description ?: "Data",
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                // The wrapper starts as a placeholder with "N/A" code and message and no data. The
                // copy below replaces all three, so none of these defaults reach the record.
                var airtimeData = DataModel.DataSubscriptionResponse(
                    "N/A",
                    "N/A",
                    null
                )

                // The response code comes from the parsed response, but the message is taken from
                // the requery itself, not from the parsed data.
                airtimeData =
                    airtimeData.copy(responseCode = responseData.responseCode, data = responseData, message = data.message)

                // The status comes from the parsed error together with the code just copied in.
                // The same value is stored in the record and also chooses between Success and
                // Error at the end.
                val transactionStatus = transactionStatus(
                    (responseData.error),
                    airtimeData.responseCode
                )

                Log.e("response checkkkkk ", Gson().toJson(data.response))
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("dataResponse checkkkkk ", Gson().toJson(airtimeData))

                // data.name takes priority, so the product becomes "DATA" only when no name was
                // sent.
                val product = data.name ?: "Data".toUpperCase()
                // This is the time of the mapping, not of the original purchase; the provider's
                // date was already placed in sdate above.
                val date = TimeUtils.getTodaysTimeStamp()
                // The value stored under the terminal ID key is what fills the walletId field of
                // the record.
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                // The copy fills the two fields the constructor call left out, so the record
                // carries both the mapping time and the terminal ID.
                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                // The typed response, status, completed details and the mapped card result (or
                // null) are combined here into the single record that both Result variants carry.
                val asDatabaseModel = airtimeData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)
                Log.e("Here >> ", " Next Steps")
                // Both outcomes return the same fully built record, so a declined transaction
                // still reaches the caller with all its details; only the Result wrapper differs.
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }
            }
            "Airtime".toUpperCase() -> {
                // The constructor's first argument (data) is null and its code and message are
                // "N/A"; the copy below overwrites all three.
                var airtimeData = AirtimeModel.AirtimeResponse(
                    null,
                    "N/A",
                    "N/A"
                )

                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    AirtimeModel.AirtimeSuccessData::class.java
                )

                var cardResult: CardResult? = null
                Log.e(
                    "paymentMethod.toUpperCase().equals(\"CARD\") ",
                    data.paymentMethod.toUpperCase().equals("CARD").toString()
                )
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // Unlike the Data branch, the description comes from data.name and falls back to "
                // Virtual Top-up", keeping its leading space.
                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    "",
                    "",
                    data.vasCustomerPhone,
                    data.name ?: " Virtual Top-up",
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                // As in the Data branch, the code comes from the parsed response and the message
                // from the requery.
                airtimeData = airtimeData.copy(
                    data = responseData,
                    message = data.message,
                    responseCode = responseData.responseCode
                )

                Log.e("response checkkkkk ", Gson().toJson(data.response))
                Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("airtimeData checkkkkk ", Gson().toJson(airtimeData))
                Log.e("cardResult checkkkkk ", (cardResult != null).toString())


                // responseData.error and the freshly copied code decide approval here, in the same
                // way as in the other branches.
                val transactionStatus = transactionStatus(
                    (responseData.error),
                    airtimeData.responseCode
                )
                // data.name is used both as the description above and as the product here, so a
                // named top-up shows the same text in both fields. Only without a name does the
                // product become "AIRTIME".
                val product = data.name ?: "Airtime".toUpperCase()
                val date = TimeUtils.getTodaysTimeStamp()
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                val asDatabaseModel = airtimeData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                Log.e("Here >> ", " Next Steps")
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }
            }
            "ELECTRICITY".toUpperCase() -> {
                // The placeholder starts with an empty ResponseData, not null, and its "N/A" code
                // is never replaced below.
                var electricityData = ElectricityModel.PaymentResponse(
                    responseCode = "N/A",
                    message = "N/A",
                    data = ElectricityModel.ResponseData()
                )
                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    ElectricityModel.ResponseData::class.java
                )

                var cardResult: CardResult? = null
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // Name and account come from the requery's customer fields, while the description
                // is the electricity response's type.
                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    data.vasCustomerName,
                    data.vasCustomerAccount,
                    data.vasCustomerPhone,
                    responseData.type,
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                var eletricityData = responseData
                eletricityData = eletricityData.copy(address = responseData.address)

                // responseCode is copied from the wrapper itself, so it stays "N/A" in the record.
                // The code used for the status below is read directly from responseData.
                electricityData = electricityData.copy(
                    responseCode = electricityData.responseCode,
                    message = data.message,
                    data = eletricityData
                )
                Log.e("response checkkkkk ", Gson().toJson(electricityData))
                Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("airtimeData checkkkkk ", Gson().toJson(electricityData))


                // Because the code comes from responseData and not from electricityData, the "N/A"
                // left in the wrapper does not affect approval.
                val transactionStatus = transactionStatus(
                    (responseData.error),
                    responseData.responseCode
                )
                // This branch names the product from data.product instead of data.name, with
                // "ELECTRICITY" as the fallback.
                val product = data.product ?: "electricity".toUpperCase()
                val date = TimeUtils.getTodaysTimeStamp()
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                val asDatabaseModel = electricityData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)
                Log.e("Here >> ", " Next Steps")
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }

            }
            "INTERNET".toUpperCase() -> {
                // The Smile placeholder starts with empty subscription data. Its "N/A" code is
                // kept, because the copy below sets only message and data.
                var smileData = SmileModel.SmileSuccessResponse(
                    responseCode = "N/A",
                    message = "N/A",
                    data = SmileModel.SmileSubscriptionData()
                )
                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    SmileModel.SmileSubscriptionData::class.java
                )

                var cardResult: CardResult? = null
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // data.name fills the customer name slot and data.product fills the description,
                // each falling back to "N/A".
                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    data.name ?: "N/A",
                    data.vasCustomerAccount,
                    data.vasCustomerPhone,
                    data.product ?: "N/A",
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                // No responseCode is passed, so the record keeps the placeholder's "N/A" code.
                // Approval below reads the code from responseData.
                smileData = smileData.copy(message = data.message, data = responseData)
                Log.e("response checkkkkk ", Gson().toJson(data.response))
                Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("airtimeData checkkkkk ", Gson().toJson(data.response))


                val transactionStatus = transactionStatus(
                    (responseData.error),
                    responseData.responseCode
                )
                // The same data.product that filled the description names the product; without it,
                // both fields differ ("N/A" versus "INTERNET").
                val product = data.product ?: "INTERNET".toUpperCase()
                val date = TimeUtils.getTodaysTimeStamp()
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                val asDatabaseModel = smileData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                Log.e("Here >> ", " Next Steps")
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }
            }
            "JAMB".toUpperCase() -> {
                Log.e("Jamb", " Here ")
                // The placeholder's code and message are "N/A" and its data is an empty Data
                // object; the copy below replaces the message and data.
                var jambData = GeneretePinResponse(
                    data = GeneretePinResponse.Data(),
                    responseCode = "N/A",
                    message = "N/A"
                )
                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    GeneretePinResponse.Data::class.java
                )

                var cardResult: CardResult? = null
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // The name is joined with single spaces and no null filtering, so firstName "X", a
                // null middleName and surname "Y" give "X null Y". A missing detail object throws
                // and lands in the catch.
                val name =
                    "${responseData.detail.firstName} ${responseData.detail.middleName} ${responseData.detail.surname}"

                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    name,
                    data.vasCustomerAccount,
                    data.vasCustomerPhone,
                    data.product ?: "N/A",
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                // responseCode is copied from jambData itself, so it stays "N/A"; the real code is
                // read from responseData for the status.
                jambData = jambData.copy(message = data.message, responseCode = jambData.responseCode, data = responseData)
                Log.e("response checkkkkk ", Gson().toJson(data.response))
                Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("airtimeData checkkkkk ", Gson().toJson(data.response))


                val transactionStatus = transactionStatus(
                    (responseData.error),
                    responseData.responseCode
                )
                // data.product is used for both the description and the product, with "JAMB" as
                // the product fallback.
                val product = data.product ?: "JAMB".toUpperCase()
                val date = TimeUtils.getTodaysTimeStamp()
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                val asDatabaseModel = jambData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                Log.e("Here >> ", " Next Steps")
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }
            }
            "vicebanking".toUpperCase() -> {
                // Only a product equal to "WITHDRAWAL" (any case) selects the withdrawal path. A
                // null product becomes an empty string and, like any other value, falls to the
                // transfer path.
                when (data.product?.toUpperCase() ?: "") {
                    "withdrawal".toUpperCase() -> {
                        var widrawalResponse = ViceBankingModel.WithdrawalPaymentResponse(
                            responseCode = "N/A",
                            message = "N/A",
                            data = ViceBankingModel.WithdrawalPaymentResponseData()
                        )
                        val stringifiedResponseData = gson.toJson(data.response)
                        val responseData = gson.fromJson(
                            stringifiedResponseData,
                            ViceBankingModel.WithdrawalPaymentResponseData::class.java
                        )

                        var cardResult: CardResult? = null
                        if (data.paymentMethod.toUpperCase().equals("CARD")) {
                            cardResult = data.card
                        }

                        // Name and description come from the requery's name and product, each
                        // falling back to "N/A".
                        val _transactionCoreDetails = TransactionCoreDetails(
                            data.amount.toString(),
                            data.name ?: "N/A",
                            data.vasCustomerAccount,
                            data.vasCustomerPhone,
                            data.product ?: "N/A",
                            paymentMethod = data.paymentMethod,
                            sdate = responseData.date ?: "N/A"
                        )

                        // The message comes from the requery and the code from the parsed
                        // withdrawal data, which then feeds the status below.
                        widrawalResponse = widrawalResponse.copy(
                            message = data.message,
                            responseCode = responseData.responseCode,
                            data = responseData
                        )
                        Log.e("response checkkkkk ", Gson().toJson(widrawalResponse))
                        Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                        Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                        Log.e("airtimeData checkkkkk ", Gson().toJson(widrawalResponse))


                        val transactionStatus = transactionStatus(
                            (responseData.error),
                            widrawalResponse.responseCode
                        )
                        // Unlike the description, which uses data.product, the product here comes
                        // from data.name and falls back to "WITHDRAWAL".
                        val product = data.name ?: "withdrawal".toUpperCase()
                        val date = TimeUtils.getTodaysTimeStamp()
                        val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                            date = date,
                            walletId = walletID
                        )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                        val asDatabaseModel = widrawalResponse.asDatabaseModel(
                            product,
                            transactionStatus,
                            _transactionCoreDetails2,
                            dbObjectMapper(cardResult)
                        )
                        Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                        Log.e("Here >> ", " Next Steps")
                        if (transactionStatus.isApproved()) {
                            Log.e("Here >> ", " NOw Approved")
                            return Result.Success(asDatabaseModel)
                        } else {
                            Log.e("Here >> ", " NOw DEclined")
                            Log.e("All Data ", "Saving 2 ")
                            return Result.Error(asDatabaseModel)
                        }
                    }
                    else -> {
                        // Every vice banking product except withdrawal, a missing one included, is
                        // handled as a transfer here.
                        var transferResponse = ViceBankingModel.TransferPaymentResponse(
                            data = ViceBankingModel.TransferSuccessData(),
                            responseCode = "N/A",
                            message = "N/A"
                        )
                        val stringifiedResponseData = gson.toJson(data.response)
                        val responseData = gson.fromJson(
                            stringifiedResponseData,
                            ViceBankingModel.TransferSuccessData::class.java
                        )

                        var cardResult: CardResult? = null
                        if (data.paymentMethod.toUpperCase().equals("CARD")) {
                            cardResult = data.card
                        }

                        // For a transfer, the bank name is stored as the description.
                        val _transactionCoreDetails = TransactionCoreDetails(
                            data.amount.toString(),
                            data.vasCustomerName ?: "N/A",
                            data.vasCustomerAccount,
                            data.vasCustomerPhone,
                            data.bankName,
                            paymentMethod = data.paymentMethod,
                            sdate = responseData.date ?: "N/A"
                        )

                        // The parsed transfer data, the requery message and the parsed code
                        // replace all three placeholder values.
                        transferResponse =
                            transferResponse.copy(
                                data = responseData,
                                message = data.message,
                                responseCode = responseData.responseCode
                            )
                        Log.e("response checkkkkk ", Gson().toJson(transferResponse))
                        Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                        Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                        Log.e("airtimeData checkkkkk ", Gson().toJson(transferResponse))


                        val transactionStatus = transactionStatus(
                            (responseData.error), transferResponse.responseCode
                        )
                        // This is the only branch that uppercases a supplied name: a name of
                        // "Interbank" is stored as "INTERBANK", and a null name becomes
                        // "TRANSFER".
                        val product = data.name?.toUpperCase() ?: "TRANSFER"
                        val date = TimeUtils.getTodaysTimeStamp()
                        val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                            date = date,
                            walletId = walletID
                        )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                        val asDatabaseModel = transferResponse.asDatabaseModel(
                            product,
                            transactionStatus,
                            _transactionCoreDetails2,
                            dbObjectMapper(cardResult)
                        )
                        Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                        Log.e("Here >> ", " Next Steps")
                        if (transactionStatus.isApproved()) {
                            Log.e("Here >> ", " NOw Approved")
                            return Result.Success(asDatabaseModel)
                        } else {
                            Log.e("Here >> ", " NOw DEclined")
                            Log.e("All Data ", "Saving 2 ")
                            return Result.Error(asDatabaseModel)
                        }
                    }

                }
            }
            "TV".toUpperCase() -> {
                // The label keeps its space, so only "STAR TIMES" in any case matches. "StarTimes"
                // without the space, or a null product (turned into ""), goes to the Multichoice
                // branch.
                when (data.product?.toUpperCase() ?: "") {
                    "Star Times".toUpperCase() -> {

                        var startimesresponse = CableTVModel.StartimesSubResponse(
                            data = CableTVModel.StartimesSubData(),
                            responseCode = "N/A",
                            message = "N/A"
                        )
                        val stringifiedResponseData = gson.toJson(data.response)
                        val responseData = gson.fromJson(
                            stringifiedResponseData,
                            CableTVModel.StartimesSubData::class.java
                        )

                        var cardResult: CardResult? = null
                        if (data.paymentMethod.toUpperCase().equals("CARD")) {
                            cardResult = data.card
                        }

                        // For StarTimes, the description is the bouquet named in the parsed
                        // response.
                        val _transactionCoreDetails = TransactionCoreDetails(
                            data.amount.toString(),
                            data.vasCustomerName ?: "N/A",
                            data.vasCustomerAccount,
                            data.vasCustomerPhone,
                            responseData.bouquet,
                            paymentMethod = data.paymentMethod,
                            sdate = responseData.date ?: "N/A"
                        )

                        startimesresponse =
                            startimesresponse.copy(
                                data = responseData,
                                message = data.message,
                                responseCode = responseData.responseCode
                            )
                        Log.e("response checkkkkk ", Gson().toJson(startimesresponse))
                        Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                        Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                        Log.e("airtimeData checkkkkk ", Gson().toJson(startimesresponse))


                        val transactionStatus = transactionStatus(
                            (responseData.error),
                            startimesresponse.responseCode
                        )
                        // data.name names the product if present; otherwise it becomes "STAR
                        // TIMES".
                        val product = data.name ?: "Star Times".toUpperCase()
                        val date = TimeUtils.getTodaysTimeStamp()
                        val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                            date = date,
                            walletId = walletID
                        )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                        val asDatabaseModel = startimesresponse.asDatabaseModel(
                            product,
                            transactionStatus,
                            _transactionCoreDetails2,
                            dbObjectMapper(cardResult)
                        )
                        Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                        Log.e("Here >> ", " Next Steps")
                        if (transactionStatus.isApproved()) {
                            Log.e("Here >> ", " NOw Approved")
                            return Result.Success(asDatabaseModel)
                        } else {
                            Log.e("Here >> ", " NOw DEclined")
                            Log.e("All Data ", "Saving 2 ")
                            return Result.Error(asDatabaseModel)
                        }

                    }
                    else -> {

                        // This branch takes every TV product other than StarTimes, so all of them
                        // are parsed as Multichoice subscription data.
                        var multichoiceResponse = CableTVModel.MultichoiceSubscriptionResponse(
                            data = CableTVModel.MultichoiceSubData(),
                            responseCode = "N/A",
                            message = "N/A"
                        )
                        val stringifiedResponseData = gson.toJson(data.response)
                        val responseData = gson.fromJson(
                            stringifiedResponseData,
                            CableTVModel.MultichoiceSubData::class.java
                        )

                        var cardResult: CardResult? = null
                        if (data.paymentMethod.toUpperCase().equals("CARD")) {
                            cardResult = data.card
                        }

                        // For Multichoice, the description comes from bouquetName, not from
                        // bouquet as in the StarTimes branch.
                        val _transactionCoreDetails = TransactionCoreDetails(
                            data.amount.toString(),
                            data.vasCustomerName ?: "N/A",
                            data.vasCustomerAccount,
                            data.vasCustomerPhone,
                            responseData.bouquetName,
                            paymentMethod = data.paymentMethod,
                            sdate = responseData.date ?: "N/A"
                        )

                        multichoiceResponse =
                            multichoiceResponse.copy(
                                data = responseData,
                                message = data.message,
                                responseCode = responseData.responseCode
                            )
                        Log.e("response checkkkkk ", Gson().toJson(multichoiceResponse))
                        Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                        Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                        Log.e("airtimeData checkkkkk ", Gson().toJson(multichoiceResponse))


                        val transactionStatus = transactionStatus(
                            (responseData.error),
                            multichoiceResponse.responseCode
                        )
                        // The fallback keeps its trailing space, so an unnamed cable purchase is
                        // stored as "CABLE TV " with the space included.
                        val product = data.name ?: "CABLE TV ".toUpperCase()
                        val date = TimeUtils.getTodaysTimeStamp()
                        val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                        val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                            date = date,
                            walletId = walletID
                        )
                        Log.e("Latest date ", Gson().toJson(date))
                        Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                        val asDatabaseModel = multichoiceResponse.asDatabaseModel(
                            product,
                            transactionStatus,
                            _transactionCoreDetails2,
                            dbObjectMapper(cardResult)
                        )
                        Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)
                        Log.e("Here >> ", " Next Steps")

                        if (transactionStatus.isApproved()) {
                            Log.e("Here >> ", " NOw Approved")
                            return Result.Success(asDatabaseModel)
                        } else {
                            Log.e("Here >> ", " NOw DEclined")
                            Log.e("All Data ", "Saving 2 ")
                            return Result.Error(asDatabaseModel)
                        }
                    }
                }
            }

            else -> {


                // Every category not matched above is parsed as a commission transfer, whatever
                // the category text actually was.
                val commissionData = ViceBankingModel.CommissionTransferResponse(
                    responseCode = "N/A",
                    message = "N/A",
                    data = ViceBankingModel.CommissionTransferResponseData()
                )
                val stringifiedResponseData = gson.toJson(data.response)
                val responseData = gson.fromJson(
                    stringifiedResponseData,
                    ViceBankingModel.CommissionTransferResponseData::class.java
                )

                var cardResult: CardResult? = null
                if (data.paymentMethod.toUpperCase().equals("CARD")) {
                    cardResult = data.card
                }

                // The name and description slots are empty, and the account slot holds data.wallet
                // instead of a customer account.
                val _transactionCoreDetails = TransactionCoreDetails(
                    data.amount.toString(),
                    "",
                    data.wallet,
                    data.vasCustomerPhone,
                    "",
                    paymentMethod = data.paymentMethod,
                    sdate = responseData.date ?: "N/A"
                )

                // commissionData is a val, so it is moved into a var before the copy replaces its
                // code, message and data.
                var commissionResponseData = commissionData
                commissionResponseData = commissionResponseData.copy(
                    responseCode = responseData.responseCode,
                    message = data.message,
                    data = responseData
                )
                Log.e("response checkkkkk  else ", Gson().toJson(commissionResponseData))
                Log.e("stringifiedResponse checkkkkk ", stringifiedResponseData)
                Log.e("responseData checkkkkk ", Gson().toJson(responseData))
                Log.e("airtimeData checkkkkk else ", Gson().toJson(commissionResponseData))

                val transactionStatus = transactionStatus(
                    (responseData.error),
                    commissionResponseData.responseCode
                )
                // Without a name, the product is the fixed text "COMMISION TO WALLET", spelled
                // exactly as written.
                val product = data.name ?: "COMMISION TO WALLET".toUpperCase()
                val date = TimeUtils.getTodaysTimeStamp()
                val walletID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

                val _transactionCoreDetails2 = _transactionCoreDetails.copy(
                    date = date,
                    walletId = walletID
                )
                Log.e("Latest date ", Gson().toJson(date))
                Log.e("Latest _transactionCoreDetails ", Gson().toJson(_transactionCoreDetails2))
                val asDatabaseModel = commissionResponseData.asDatabaseModel(
                    product,
                    transactionStatus,
                    _transactionCoreDetails2,
                    dbObjectMapper(cardResult)
                )
                Log.e("asDatabaseModel  dbOobject", asDatabaseModel.transactionStatus)

                Log.e("Here >> ", " Next Steps")
                // Approval follows the commission response's error and code, in the same way as
                // every other branch.
                if (transactionStatus.isApproved()) {
                    Log.e("Here >> ", " NOw Approved")
                    return Result.Success(asDatabaseModel)
                } else {
                    Log.e("Here >> ", " NOw DEclined")
                    Log.e("All Data ", "Saving 2 ")
                    return Result.Error(asDatabaseModel)
                }
            }

        }
    } catch (e: Exception) {
        // Any failure while mapping ends in the error below
    }

    // Every branch returns in both its approved and declined cases, so this line runs only after
    // the catch above. The caller then gets "Unknown Error" instead of the original exception,
    // which is neither rethrown nor logged.
    throw IllegalArgumentException("Unknown Error")

}

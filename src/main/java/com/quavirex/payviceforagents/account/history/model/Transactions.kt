/*
 * Holds one transaction-history record as parsed from JSON, with each constructor property bound
 * to a JSON key through its @SerializedName annotation, so renaming a Kotlin property leaves
 * parsing unchanged while changing an annotation string changes which key fills it. Most values,
 * including amounts, commissions and stamp duty, stay as strings, and any arithmetic or formatting
 * is left to the code that reads them. Only processTime is numeric, and response is a nested
 * Response object instead of a string.
 */
package com.quavirex.payviceforagents.account.history.model

import com.google.gson.annotations.SerializedName

/**
 * As a data class it generates equals, hashCode, toString and copy over all the properties listed
 * here, so two records are equal only when every field matches. paymentMethod is the only var and
 * can be reassigned after parsing. status, name, vasBillerName and product are the only nullable
 * types. The "N/A" defaults on vASCustomerName, name and product take effect only when Kotlin code
 * calls this constructor and leaves out those arguments.
 */
data class Transactions (
    @SerializedName("type")
    val type: String,
    @SerializedName("sequence")
    val sequence: String,
    @SerializedName("amount")
    val amount: String,
    @SerializedName("terminal")
    val terminal: String,
    @SerializedName("virtualTID")
    val virtualTID: String,
    @SerializedName("wallet")
    val wallet: String,
    @SerializedName("nairaAmount")
    val nairaAmount: String,
    @SerializedName("VASCustomerAccount")
    val vasCustomerAccount: String,
    @SerializedName("VASCustomerName")
    val vASCustomerName: String = "N/A",
    @SerializedName("VASCustomerPhone")
    val vasCustomerPhone: String,
    @SerializedName("VASCustomerEmail")
    val vASCustomerEmail: String,
    @SerializedName("VASCustomerAddress")
    val vASCustomerAddress: String,
    @SerializedName("VASDepositorName")
    val vASDepositorName: String,
    @SerializedName("GTBankCommission")
    val gTBankCommission: String,
    @SerializedName("GTMerchantCommission")
    val gTMerchantCommission: String,
    @SerializedName("status")
    val status: String?,
    @SerializedName("paymentMethod")
    var paymentMethod: String,
    @SerializedName("cardPAN")
    val cardPAN: String,
    @SerializedName("transactionRRN")
    val transactionRRN: String,
    @SerializedName("transactionSTAN")
    val transactionSTAN: String,
    @SerializedName("transactionAuthCode")
    val transactionAuthCode: String,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("name")
    val name: String? = "N/A",
    @SerializedName("reversal")
    val reversal: String,
    @SerializedName("reference")
    val reference: String,
    @SerializedName("clientReference")
    val clientReference: String,
    @SerializedName("VASBillerName")
    val vasBillerName: String?,
    @SerializedName("VASProviderName")
    val vASProviderName: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("product")
    val product: String? = "N/A",
    @SerializedName("channel")
    val channel: String,
    @SerializedName("providerReference")
    val providerReference: String,
    @SerializedName("reason")
    val reason: String,
    @SerializedName("provider")
    val provider: String,
    @SerializedName("VASAccountType")
    val vASAccountType: String,
    @SerializedName("SessionID")
    val sessionID: String,
    @SerializedName("stampduty")
    val stampduty: String,
    @SerializedName("cardBank")
    val cardBank: String,
    @SerializedName("cardScheme")
    val cardScheme: String,
    @SerializedName("commissionPercent")
    val commissionPercent: String,
    @SerializedName("commission")
    val commission: String,
    @SerializedName("netAmount")
    val netAmount: String,
    @SerializedName("message")
    val message: String,
    @SerializedName("value")
    val value: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("response")
    val response: Response,
    @SerializedName("request")
    val request: String,
    @SerializedName("bankName")
    val bankName: String,
    @SerializedName("ip_address")
    val ip_address: String,
    @SerializedName("processTime")
    val processTime: Double,
    @SerializedName("date")
    val date: String,
    @SerializedName("updateDate")
    val updateDate: String
)

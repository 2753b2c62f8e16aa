/*
 * Gson-mapped data classes for airtime and data purchases: a request payload, a response envelope,
 * its success data and voucher pin details. AirtimeResponse wraps an optional AirtimeSuccessData,
 * which embeds a PinData. Most fields of those two inner classes default to "N/A", so an omitted
 * value reads as placeholder text. Data holds similar success fields with numeric types and
 * explicit JSON names.
 */
package com.quavirex.payviceforagents.airtime.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Model class defining all objects that represents the airtime and data purchase feature.
 * Request: AirtimeRequestDetails
 * Success Result: AirtimeSuccessData
 * Response: AirtimeResponse.
 *
 */
class AirtimeModel {

    data class AirtimeRequestDetails(
        @Expose val amount: String,
        @Expose val channel: String,
        @Expose val phone: String,
        @Expose val service: String,
        @Expose val pin: String,
        @Expose val paymentMethod: String,
        @Expose val locationData: String,
        @Expose val imei: String,
        @Expose val version: String ="1.6.1",
        @Expose val clientReference:String
    )

    /**
     * error defaults to true and reversal to false, so an instance built without them reads as a
     * failed, non-reversed result. message is the only var, so it can change after construction.
     */
    data class AirtimeSuccessData(
        val amount: String = "N/A",
        val clientReference:String = "N/A",
        val date: String? = "N/A",
        val error: Boolean = true,
        var message: String = "N/A",
        val ref: String = "N/A",
        val reference: String = "N/A",
        val pin_data: PinData = PinData(),
        val responseCode: String = "N/A",
        val sequence: String = "N/A",
        val token: String = "N/A",
        val transactionID: String = "N/A",
        val value: String = "N/A",
        val reversal:Boolean = false
    ):Serializable



    /**
     * data defaults to null, so callers must check it before reading success fields.
     */
    data class AirtimeResponse(
        val data: AirtimeSuccessData?=null,
        val message: String? = "",
        val responseCode: String ="N/A"
    ):Serializable

    /**
     * amount, transactionID, responseCode and sequence are Int here. Pin details bind from the
     * JSON key "response", not "pin_data".
     */
    data class Data(
        val error: Boolean,
        @SerializedName("message") val message: String,
        @SerializedName("amount") val amount: Int,
        @SerializedName("ref") val ref: String,
        @SerializedName("date") val date: String,
        @SerializedName("transactionID") val transactionID: Int,
        @SerializedName("value") val value: String,
        @SerializedName("token") val token: String,
        @SerializedName("response") val response: PinData,
        @SerializedName("responseCode") val responseCode: Int,
        @SerializedName("reference") val reference: String,
        @SerializedName("sequence") val sequence: Int,
        @SerializedName("clientReference") val clientReference:String
    )

    /**
     * Because every field defaults to "N/A", the default PinData() in AirtimeSuccessData holds
     * only placeholder text.
     */
    data class PinData(
        @Expose val message: String = "N/A",
        @Expose val amount: String = "N/A",
        @Expose val pin: String = "N/A",
        @Expose val expiry: String = "N/A",
        @Expose val serial: String = "N/A",
        @Expose val dial: String = "N/A"
    ):Serializable

}

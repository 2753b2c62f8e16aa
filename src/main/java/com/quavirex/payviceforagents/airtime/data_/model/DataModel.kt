/*
 * Holds the request and response shapes for looking up and buying data bundles. Outgoing details
 * and requests carry the phone, code, payment method, PIN, device and location fields, and default
 * the version to "1.6.1". Incoming responses map JSON keys through Moshi's @Json names and default
 * their strings to "N/A" when built without values. A lookup response nests Data, which holds a
 * list of DataResponseElements that can cross Android Parcels. A subscription response nests
 * SubscriptionData.
 */
package com.quavirex.payviceforagents.airtime.data_.model

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import java.io.Serializable
import java.util.ArrayList

class DataModel {

    data class DataLookUpDetails(
        val service: String, val channel: String = "N/A", val version: String = "1.6.1"
    )


    data class DataRequest(
        val channel: String, val clientReference: String, val code: String, val paymentMethod: String, val phone: String,
        val pin: String, val imei: String, val version: String = "1.6.1", val productCode: String,
        val service: String, val locationData: String
    )

    data class DataLookUpResponse(
        @Json(name = "responseCode") val responseCode: String = "N/A",
        @Json(name = "message") val message: String = "N/A",
        @Json(name = "data") val data: Data = Data()
    ) : Serializable


    data class Data(
        @Json(name = "status") val status: String = "N/A",
        @Json(name = "date") val date: String = "N/A",
        @Json(name = "responseCode") val responseCode: String = "N/A",
        @Json(name = "productCode") val productCode: String = "N/A",
        @Json(name = "data") val data: List<DataResponseElements>? = ArrayList()
    ) : Serializable

    data class DataResponseElements(
        @Json(name = "type") val type: String,
        @Json(name = "tariff_id") val tariffId: String,
        @Json(name = "code") val code: String,
        @Json(name = "duration") val duration: String,
        @Json(name = "value") val value: String,
        @Json(name = "description") val description: String,
        @Json(name = "amount") val amount: String
    ) : Parcelable {
        /**
         * Reads the seven strings in exactly the order writeToParcel writes them, so changing
         * either order puts values into the wrong fields.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(type)
            parcel.writeString(tariffId)
            parcel.writeString(code)
            parcel.writeString(duration)
            parcel.writeString(value)
            parcel.writeString(description)
            parcel.writeString(amount)
        }

        /**
         * Returns 0 because only strings are written and no file descriptors are involved.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through a static CREATOR field, which is why the companion
         * carries that name.
         */
        companion object CREATOR : Parcelable.Creator<DataResponseElements> {
            override fun createFromParcel(parcel: Parcel): DataResponseElements {
                return DataResponseElements(parcel)
            }

            /**
             * Returns an array filled with nulls, which the Parcel fills in afterwards.
             */
            override fun newArray(size: Int): Array<DataResponseElements?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class DataSubscriptionDetails(
        val phone: String,
        val code: String,
        val paymentMethod: String,
        val service: String,
        val clientReference: String,
        val pin: String?,
        val locationData: String,
        val imei: String,
        val productCode: String
    )

    data class DataSubscriptionResponse(
        var responseCode: String = "N/A",
        var message: String = "N/A",
        var data: SubscriptionData? = null
    ) : Serializable

    data class SubscriptionData(
        var error: Boolean = true,
        var message: String = "N/A",
        var amount: String = "N/A",
        var ref: String = "N/A",
        var date: String = "N/A",
        var transactionID: String = "N/A",
        var responseCode: String = "N/A",
        var description: String = "N/A",
        var sequence: String = "N/A",
        var reference: String = "N/A"
    ) : Serializable

}

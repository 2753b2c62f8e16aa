/*
 * Data classes for the Smile internet service calls: listing bundles, validating a customer
 * account, subscribing or topping up, and checking a transaction's status. Each call has a request
 * class, and its reply is an envelope holding responseCode, message and a nested data object.
 * Response classes give every field a default, so an instance built without arguments reads as an
 * error (error = true) with "N/A" placeholders. Bundle also implements Parcelable, so a chosen
 * bundle can be packed into a Parcel and rebuilt by its CREATOR.
 */
package com.quavirex.payviceforagents.vas.internet.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * Holds no state of its own and only groups the nested classes under one name.
 */
class SmileModel {
    /** Smile GetBundles API */
    data class SmileGetBundlesRequest(
            @Expose val service: String,
            @Expose val channel: String,
            @Expose val account: String,
            @Expose val type: String?,
            val version: String = "1.6.1"
    )

    /**
     * If constructed without arguments, data defaults to an empty SmileGetBundleResponseData whose
     * error flag is true, so callers should check error rather than assume success.
     */
    data class SmileGetBundleResponse(
            @Expose val responseCode: String = "N/A",
            @Expose val message: String = "N/A",
            @Expose val data: SmileGetBundleResponseData = SmileGetBundleResponseData()
    ) : Serializable

    /**
     * bundles is nullable even though its default is an empty list, so a null coming from a parsed
     * reply must still be handled.
     */
    data class SmileGetBundleResponseData (
            @Expose val error: Boolean = true,
            @Expose val message: String = "N/A",
            @Expose val bundles: List<Bundle>? = arrayListOf()
    ) : Serializable

    data class Bundle (
            @Expose val name: String? = "N/A",
            @Expose val code: Int = 0,
            @Expose val displayPrice: Int = 0,
            @Expose val price: Int = 0,
            @Expose val fee: Int = 0,
            @Expose val validity: String? = "N/A"
    ) : Parcelable, Serializable {
        /**
         * The write order (name, code, displayPrice, price, fee, validity) must match the read
         * order in the Parcel constructor below; swapping two writeInt calls would silently swap
         * fields such as price and fee.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {

            parcel.writeString(name)
            parcel.writeInt(code)
            parcel.writeInt(displayPrice)
            parcel.writeInt(price)
            parcel.writeInt(fee)
            parcel.writeString(validity)
        }

        /**
         * Zero means the parcelled data holds no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcel.readString can return null, which is why name and validity are declared as
         * nullable.
         */
        constructor(parcel: Parcel) : this(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString()) {

        }

        /**
         * Android looks up a static field named CREATOR to rebuild Parcelable objects, so this
         * companion object must keep that name.
         */
        companion object CREATOR : Parcelable.Creator<Bundle> {
            override fun createFromParcel(parcel: Parcel): Bundle {
                return Bundle(parcel)
            }

            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }

    }

    /** Smile Top Up API */
    data class SmileValidateCustomerRequest(
            @Expose var account: String,
            @Expose var service: String,
            @Expose val type: String,
            @Expose val channel: String,
            val version: String = "1.6.1"
    )

    data class SmileValidateCustomerResponse(
            @Expose val responseCode: String = "N/A",
            @Expose val message: String = "N/A",
            @Expose val data: SmileValidateCustomerData = SmileValidateCustomerData()) : Serializable

    data class SmileValidateCustomerData (
            val error: Boolean = true,
            val message: String = "N/A",
            val customerName: String = "N/A",
            val responseCode: String = "N/A",
            val description: String = "N/A",
            val productCode: String = "N/A"
    ) : Serializable

    data class SmileSuccessResponse(
            @Expose val responseCode: String = "N/A",
            @Expose val message: String = "N/A",
            @Expose val data: SmileSubscriptionData = SmileSubscriptionData()
    ) : Serializable

    data class SmileSubscriptionData(
            @Expose val error: Boolean = true,
            @Expose val message: String = "Error form Server",
            @Expose val transactionID: String = "N/A",
            @Expose val sequence: String = "N/A",
            @Expose val reference: String = "N/A",
            @Expose val responseCode: String = "N/A",
            @Expose val date: String = "N/A",
            @Expose val bundle: String = "N/A",
            @Expose val amount: String = "N/A"
    ) : Serializable

    /**
     * code is a String here, while Bundle.code is an Int, so a bundle's code must be converted
     * when a subscription is built.
     */
    data class SmileSubscribe(
            @Expose val pin: String,
            @Expose val phone: String,
            @Expose val code: String,
            @Expose val service: String,
            val type: String,
            @Expose val productCode: String,
            val version: String = "1.6.1",
            @Expose val paymentMethod: String,
            @Expose val locationData: String,
            @Expose val imei: String,
            @Expose val clientReference: String
    )


    /**
     * password and pin are nullable, so a status request may be sent with either one left out.
     */
    data class SmileTransactionStatusRequest(
            @Expose val reference: String,
            @Expose val wallet: String,
            @Expose val username: String,
            @Expose val password: String?,
            @Expose val pin: String?
    )

    data class SmileTopUpRequestDetails(
            val pin: String,
            val phone: String,
            val amount: String,
            val service: String,
            val productCode: String,
            val paymentMethod: String,
            val locationData: String,
            val type: String,
            val imei: String,
            val version: String = "1.6.1",
            val clientReference: String
    )
}

/*
 * Holds the request and response bodies for Smile top-up, subscription, customer validation,
 * bundle listing and transaction status calls, each field marked with Gson's @Expose so it is kept
 * when Gson is set to drop unexposed fields. Requests carry account, wallet and credential values,
 * with password and pin nullable. Responses are Serializable and get no-argument constructors that
 * fill defaults. Bundle is Parcelable, written and read field by field in one fixed order.
 */
package com.lornetro.richard.payviceconnect.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * Only a namespace for the nested classes; it has no state or behaviour of its own.
 */
class SmileModel {

    /**
     * Only pfm is a var, so it can be replaced after the request is built while every other field
     * stays fixed.
     */
    data class SmileTopUpRequestDetails(
            //Smile Top Up Request Details Parameters
            @Expose
            val account: String,
            @Expose
            val amount: String,
            @Expose
            val wallet: String,
            @Expose
            val username: String,
            @Expose
            val password: String?,
            @Expose
            val pin: String?,
            @Expose
            val method: String,
            @Expose
            val clientReference: String,
            @Expose
            var pfm: Pfm
    )

    /**
     * Account and username are vars, so they can be changed on an existing request object.
     */
    data class SmileValidateCustomerRequest(
            @Expose
            var account: String,
            @Expose
            var username: String?,
            @Expose
            val password: String?,
            @Expose
            val pin: String?,
            @Expose
            val wallet: String
    )

    data class SmileSubscribe(
            //Smile Subscription Parameters
            @Expose
            val account: String,
            @Expose
            val wallet: String,
            @Expose
            val code: String,
            @Expose
            val price: String,
            @Expose
            val username: String,
            @Expose
            val password: String?,
            @Expose
            val pin: String?,
            @Expose
            val method: String,
            @Expose
            val clientReference: String
    )

    data class SmileSuccessResponse(
            //Smile Success Response Body
            @Expose
            val status: Int,
            @Expose
            val message: String,
            @Expose
            val transactionStatus: String?,
            @Expose
            val reference: String?
    ): Serializable {
        // Default instance has status 0 and empty strings, not null, for transactionStatus and
        // reference, so callers see "" rather than null until real data is set.
        constructor(): this(0, "", "", "")
    }

    data class SmileValidateCustomerResponse(
            @Expose
            val status: Int,
            @Expose
            val message: String,
            @Expose
            val customerName: String?
    ) : Serializable {
        /**
         * Default has status 0, an empty message and an empty customerName.
         */
        constructor(): this(0, "", "")
    }


    /**
     * Unlike the other requests, it carries no account, only the wallet and credentials.
     */
    data class SmileGetBudlesRequest(
            //Smile Get Bundles Request parameter
            @Expose
            val wallet: String,
            @Expose
            val username: String,
            @Expose
            val password: String?,
            @Expose
            val pin: String?
    )

    data class SmileGetBundleResponse(
            //Smile Get Bundles response Body
            @Expose
            val status: Int,
            @Expose
            val message: String,
            @Expose
            val bundles: List<Bundle>?
    ): Serializable {
        /**
         * The default leaves bundles null, so code reading it must handle a missing list as well
         * as an empty one.
         */
        constructor(): this(0, "", null)
    }

    data class SmileTransactionStatusRequest(
            //Smile Transaction Status Request Parameters
            @Expose
            val reference: String,
            @Expose
            val wallet: String,
            @Expose
            val username: String,
            @Expose
            val password: String?,
            @Expose
            val pin: String?
    )

    data class Bundle(
            @Expose
            val name: String,
            @Expose
            val code: Int,
            @Expose
            val displayPrice: Int,
            @Expose
            val price: Int,
            @Expose
            val fee: Int,
            @Expose
            val validity: String
    ) : Parcelable {
        /**
         * Reads a string, four ints, then a string, the same order writeToParcel uses; if either
         * side is reordered, values land in the wrong fields.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
            parcel.writeInt(code)
            parcel.writeInt(displayPrice)
            parcel.writeInt(price)
            parcel.writeInt(fee)
            parcel.writeString(validity)
        }

        /**
         * Returns 0 because Bundle holds only strings and ints, with no file descriptors or other
         * special objects.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR gives Bundle the static CREATOR field that Android's
         * Parcelable system looks up to rebuild instances from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Bundle> {
            override fun createFromParcel(parcel: Parcel): Bundle {
                return Bundle(parcel)
            }

            /**
             * Returns an array of nulls of the requested size, for the framework to fill.
             */
            override fun newArray(size: Int): Array<Bundle?> {
                return arrayOfNulls(size)
            }
        }
    }

}

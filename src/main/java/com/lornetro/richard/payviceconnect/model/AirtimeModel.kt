/*
 * Defines the data shapes for airtime and PIN purchases as nested data classes. Their fields carry
 * @Expose, so a Gson instance set to exclude fields without that annotation still reads and writes
 * them. Product and PinData can move through Android Parcels. Each does this with a hand-written
 * constructor and writeToParcel that must use the same field order and types. pin_Data,
 * AirtimeResponse and AirtimePinResponse are Serializable and give every field a default, and
 * AirtimePinResponse nests a pin_Data. AirtimeRequestDetails holds the fields of an outgoing
 * airtime request, including a Pfm.
 */
package com.lornetro.richard.payviceconnect.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * Has no properties or methods of its own and only serves as the enclosing scope, so callers refer
 * to the nested types as AirtimeModel.Product and so on.
 */
class AirtimeModel(
) {
    data class Product(
        @Expose
        val message: String,
        @Expose
    val amount: String,
    @Expose
    val pin: String,
    @Expose
    val expiry: String,
    @Expose
    val serial: String,
    @Expose
    val dial: String
    ): Parcelable {
        /**
         * Reads the six strings in the same order writeToParcel writes them: message, amount, pin,
         * expiry, serial, dial. Swapping two reads or two writes would put values into the wrong
         * properties without any error.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString()) {
        }

        /**
         * This write order is the parcel layout that the Parcel constructor above depends on.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(message)
            parcel.writeString(amount)
            parcel.writeString(pin)
            parcel.writeString(expiry)
            parcel.writeString(serial)
            parcel.writeString(dial)
        }

        /**
         * Returning 0 declares that the parcel holds no special objects such as file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Naming the companion CREATOR makes it a static field called CREATOR on Product, which is
         * the name Android looks up when it rebuilds a Product from a Parcel.
         */
        companion object CREATOR : Parcelable.Creator<Product> {
            override fun createFromParcel(parcel: Parcel): Product {
                return Product(parcel)
            }

            /**
             * Returns an array of the requested size filled with nulls, which the framework then
             * fills.
             */
            override fun newArray(size: Int): Array<Product?> {
                return arrayOfNulls(size)
            }
        }

    }
    /**
     * Every property defaults to an empty string, so an instance can be built with no arguments.
     * AirtimePinResponse uses such an instance as its default pin_data.
     */
    data class pin_Data( @Expose
                   val message: String = "",
                    @Expose
                   val amount: String = "",
                    @Expose
                   val pin: String = "",
                    @Expose
                   val expiry: String = "",
                    @Expose
                   val pin_ref: String = "",
                    @Expose
                   val serial: String = "",
                    @Expose
                   val dial: String = ""): Serializable
    /**
     * Because every parameter has a default, Kotlin also generates a no-argument constructor. If
     * Gson builds the object through that constructor, a reply that lacks an error key reads as
     * error = true rather than false.
     */
    data class AirtimeResponse(
        @Expose
        val error: Boolean = true,
        @Expose
        val message: String = "",
        @Expose
        val amount: Boolean = false,
        @Expose
        val ref: String = "",
        @Expose
        val date: String = ""
    ): Serializable
    /**
     * The default pin_data passes seven explicit empty strings, which matches what pin_Data()
     * would produce from its own defaults.
     */
    data class AirtimePinResponse(
        @Expose
        val error: Boolean = true,
        @Expose
        val status: String = "",
        @Expose
        val message: String = "",
        @Expose
        val amount: String = "",
        @Expose
        val pin_data: pin_Data = pin_Data("","","","","","",""),
        @Expose
        val ref: String = "",
        @Expose
        val date: String = "",
        @Expose
        val transactionID: String = ""
    ): Serializable
    /**
     * Has 25 fields in its parcel layout, of which three are Long: amount at position 1,
     * VASCustomerPackageCode at 19 and transactionID at 25. All the others are strings.
     */
    data class PinData(
        @Expose
    val amount: Long,
        @Expose
    val clientReference: String,
        @Expose
    val phone: String,
        @Expose
    val service: String,
        @Expose
    val terminal_id: String,
        @Expose
    val user_id: String,
        @Expose
    val nairaAmount: String,
        @Expose
    val wallet: String,
        @Expose
    val username: String,
        @Expose
    val terminal: String,
        @Expose
    val channel: String,
        @Expose
    val category: String,
        @Expose
    val product: String,
        @Expose
    val name: String,
        @Expose
    val description: String,
        @Expose
    val paymentMethod: String,
        @Expose
    val VASCustomerAccount: String,
        @Expose
    val VASCustomerPackageName: String,
        @Expose
    val VASCustomerPackageCode: Long,
        @Expose
    val VASBillerName: String,
        @Expose
    val VASProviderName: String,
        @Expose
    val VASCustomerPhone: String,
        @Expose
    val reference: String,
        @Expose
    val id: String,
        @Expose
    val transactionID: Long
    ): Parcelable {
        /**
         * Must read in the same order as writeToParcel, using readLong exactly at positions 1, 19
         * and 25. A read of the wrong type at any position shifts every later value.
         */
        constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readLong()

        )

        /**
         * Any property added here needs a matching read at the same position in the Parcel
         * constructor.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(amount)
            parcel.writeString(clientReference)
            parcel.writeString(phone)
            parcel.writeString(service)
            parcel.writeString(terminal_id)
            parcel.writeString(user_id)
            parcel.writeString(nairaAmount)
            parcel.writeString(wallet)
            parcel.writeString(username)
            parcel.writeString(terminal)
            parcel.writeString(channel)
            parcel.writeString(category)
            parcel.writeString(product)
            parcel.writeString(name)
            parcel.writeString(description)
            parcel.writeString(paymentMethod)
            parcel.writeString(VASCustomerAccount)
            parcel.writeString(VASCustomerPackageName)
            parcel.writeLong(VASCustomerPackageCode)
            parcel.writeString(VASBillerName)
            parcel.writeString(VASProviderName)
            parcel.writeString(VASCustomerPhone)
            parcel.writeString(reference)
            parcel.writeString(id)
            parcel.writeLong(transactionID)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds this through the static CREATOR field and uses it to rebuild PinData
         * instances and arrays.
         */
        companion object CREATOR : Parcelable.Creator<PinData> {
            override fun createFromParcel(parcel: Parcel): PinData {
                return PinData(parcel)
            }

            override fun newArray(size: Int): Array<PinData?> {
                return arrayOfNulls(size)
            }
        }
    }
    /**
     * pin and password are the only nullable fields, and pfm is the only var, so it can be
     * replaced after construction. Unlike the other nested types, this class is neither Parcelable
     * nor Serializable.
     */
    data class AirtimeRequestDetails(
        @Expose
        val terminal_id: String,
        @Expose
        val user_id: String,
        @Expose
        val amount: String,
        @Expose
        val phone: String,
        @Expose
        val service: String,
        @Expose
        val pin: String?,
        @Expose
        val password: String?,
        @Expose
        val clientReference: String,
        @Expose
        var pfm: Pfm
    )

}

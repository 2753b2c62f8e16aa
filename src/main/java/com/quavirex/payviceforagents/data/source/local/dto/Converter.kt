/*
 * Lets Room store TransactionCoreDetails as a JSON string column and rebuild it when reading.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import android.arch.persistence.room.TypeConverter
import com.google.gson.Gson

class Converter {

    @TypeConverter
    fun fromTransactionCoreDetails(transactionCoreDetails: TransactionCoreDetails): String {
        // A new Gson instance is built on every conversion.
        return Gson().toJson(transactionCoreDetails)
    }

    @TypeConverter
    fun toTransactionCoreDetails(nqrStatus: String): TransactionCoreDetails {
        // The nqrStatus parameter holds the JSON text written by fromTransactionCoreDetails.
        return Gson().fromJson(nqrStatus,TransactionCoreDetails::class.java)
    }

}

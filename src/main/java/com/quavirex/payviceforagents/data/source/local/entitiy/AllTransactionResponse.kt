/*
 * Maps one stored transaction record to a Room row in the PayviceTransactions table, with core
 * details and value-added-service response flattened into the same row. An id of 0 lets Room
 * assign the next key on insert.
 */
package com.quavirex.payviceforagents.data.source.local.entitiy

import android.arch.persistence.room.Embedded
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.quavirex.payviceforagents.data.source.local.dto.Connector
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.dto.VASResponse

import java.io.Serializable

@Entity(
    tableName = "PayviceTransactions"
)
open class AllTransactionResponse(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    var service: String,
    var serviceType: String,
    var transactionStatus: String,
    @Embedded(prefix = "payvice_")
    var transactionCore: TransactionCoreDetails,
    @Embedded
    var vasResponse: VASResponse?
) : Connector(), Serializable

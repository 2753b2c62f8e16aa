package com.quavirex.payviceforagents.data.source.local.entitiy

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails

@Entity
class NQRStatus(
    @PrimaryKey(
        autoGenerate = true
    ) val id: Int = 0,
    val transactionCoreDetails: TransactionCoreDetails,
    val qrCode: String,
    val clientReference: String,
    val specificService: String,
    val serviceType: String,
    val productCode: String
)

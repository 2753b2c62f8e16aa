/*
 * Room entity for saved beneficiaries, keyed by the data string itself.
 */
package com.quavirex.payviceforagents.data.source.local.entitiy

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

import java.io.Serializable

@Entity
data class Beneficiary(
    @ColumnInfo(name = "data") @PrimaryKey var data: String,
    @ColumnInfo(name = "displayInfo") var displayInfo: String,
    @ColumnInfo(name = "assigned_product") var assignedProduct: String = ""
) : Serializable

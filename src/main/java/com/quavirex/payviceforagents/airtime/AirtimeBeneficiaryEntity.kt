/*
 * Defines one saved beneficiary row, tagged with an integer service code. The table is keyed by
 * phone number alone.
 */
package com.quavirex.payviceforagents.airtime

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * Because service is not part of the key, the same number saved under two services ends up as one
 * row holding the last service.
 */
@Entity(tableName = "airtime_beneficiaries")
class AirtimeBeneficiaryEntity(@ColumnInfo(name = "service")
                               val service: Int,
                               @ColumnInfo(name = "name")
                               val name: String,
                               @PrimaryKey
                               @ColumnInfo(name = "phoneNumber")
                               val phoneNumber: String
)

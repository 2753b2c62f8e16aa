/*
 * Declares the Room queries behind the airtime_beneficiaries table: reads come back as LiveData
 * filtered by one service code, and the writes are plain calls that callers must run off the main
 * thread.
 */
package com.quavirex.payviceforagents.airtime

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface AirtimeBenDAO {

    @Query("SELECT * FROM airtime_beneficiaries WHERE service = :service")
    fun getBeneficiaries(service: Int): LiveData<List<AirtimeBeneficiaryEntity>>

    /**
     * REPLACE means inserting a phoneNumber that already exists overwrites that row, so re-saving
     * a number updates its name and service instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(airtimeBeneficiary: AirtimeBeneficiaryEntity)

    @Delete
    fun delete(airtimeBeneficiary: AirtimeBeneficiaryEntity)

    @Query("DELETE FROM airtime_beneficiaries")
    fun deleteAll()
}

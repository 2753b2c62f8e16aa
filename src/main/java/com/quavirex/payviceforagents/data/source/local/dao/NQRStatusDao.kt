/*
 * Lists NQR statuses newest id first as observable LiveData, and supports insert and delete.
 */
package com.quavirex.payviceforagents.data.source.local.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus

@Dao
interface NQRStatusDao {
    @get:Query("SELECT * FROM NQRStatus order by id desc")
    val all : LiveData<List<NQRStatus>>

    /**
     * A status whose primary key already exists is dropped without error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(nqrStatus: NQRStatus)

    /**
     * Returns the number of rows deleted, which is 0 if no row had that primary key.
     */
    @Delete
    fun delete(nqrStatus: NQRStatus) : Int

}

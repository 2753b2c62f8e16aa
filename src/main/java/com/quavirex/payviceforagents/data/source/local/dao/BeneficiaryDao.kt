/*
 * Exposes beneficiaries as Flowables that emit again whenever the table changes. Duplicates are
 * silently skipped on insert.
 */
package com.quavirex.payviceforagents.data.source.local.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary
import io.reactivex.Flowable

@Dao
interface BeneficiaryDao {
    @get:Query("SELECT * FROM beneficiary")
    val all: Flowable<List<Beneficiary>>

    /**
     * LIKE treats % and _ in product as wildcards. Without them it matches the whole value,
     * ignoring ASCII case.
     */
    @Query("SELECT * FROM beneficiary WHERE assigned_product LIKE :product")
    fun getAll(product: String): Flowable<List<Beneficiary>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(vararg beneficiary: Beneficiary)

    /**
     * Matches the row by primary key only.
     */
    @Delete
    fun delete(beneficiary: Beneficiary)
}

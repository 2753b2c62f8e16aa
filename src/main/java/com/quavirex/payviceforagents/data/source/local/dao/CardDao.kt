/*
 * Offers the card table both as LiveData and as an RxJava Flowable, and both re-emit on change.
 * Inserts skip duplicate keys.
 */
package com.quavirex.payviceforagents.data.source.local.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import io.reactivex.Flowable

@Dao
interface CardDao {
    @get:Query("SELECT * FROM  card")
    val all: LiveData<List<Card>>

    @Query("SELECT * FROM  card")
    fun rxGetAll(): Flowable<List<Card>>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(card: Card)

    @Delete
    fun delete(card: Card)

    /**
     * Removes only the listed cards, each matched by primary key, not the whole table.
     */
    @Delete
    fun deleteAll(cards: List<Card>)
}

/*
 * Holds the single Room database for the airtime beneficiary table, built lazily on first request
 * and shared by every caller after that. Callers get the DAO from the returned instance.
 */
package com.quavirex.payviceforagents.airtime

import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.content.Context

@Database(entities = arrayOf(AirtimeBeneficiaryEntity::class), version = 1)
abstract class AirtimeBenRoomDB : RoomDatabase() {

    abstract fun airtimeBenDAO(): AirtimeBenDAO

    companion object {
        private var INSTANCE: AirtimeBenRoomDB? = null

        fun getDatabase(context: Context): AirtimeBenRoomDB? {
            // Double-checked creation: the outer check skips locking once built, and the inner
            // check stops two threads that both passed the outer check from building two
            // databases.
            if (INSTANCE == null) {
                synchronized(AirtimeBenRoomDB::class.java) {
                    if (INSTANCE == null) {
                        // Passing the application context keeps the shared instance from holding
                        // on to an activity.
                        INSTANCE = Room.databaseBuilder(context.applicationContext, AirtimeBenRoomDB::class.java, "word_database")
                                .build()
                    }
                }
            }
            // The return type is nullable, so callers reach the DAO through a safe call.
            return INSTANCE
        }
    }
}

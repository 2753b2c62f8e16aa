/*
 * Room database holding the beneficiary, card, transaction and NQR status tables, with Converter
 * registered so TransactionCoreDetails fields can be stored as text. Each DAO accessor below
 * returns the generated implementation for one table.
 */
package com.quavirex.payviceforagents.data.source.local

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.TypeConverters
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dao.BeneficiaryDao
import com.quavirex.payviceforagents.data.source.local.dao.CardDao
import com.quavirex.payviceforagents.data.source.local.dao.NQRStatusDao
import com.quavirex.payviceforagents.data.source.local.dto.Converter
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus

/**
 * Any change to an entity's columns needs version raised above 9. Room also needs a migration or a
 * destructive fallback when the database is opened, or opening an older file fails.
 */
@Database(exportSchema = false, entities = [Beneficiary::class, Card::class, AllTransactionResponse::class,NQRStatus::class], version = 9)
@TypeConverters(Converter::class)
abstract class AppDB : RoomDatabase() {
    abstract fun beneficiaryDao(): BeneficiaryDao
    abstract fun cardDao(): CardDao
    abstract fun nqrStatusDao(): NQRStatusDao
    abstract fun allTransactionDao(): AllTransactionResponseDao

}

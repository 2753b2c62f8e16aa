/*
 * Room DAO for TransactionResult rows; get() returns the first row of an unfiltered select, or
 * null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.TransactionResult;

@Dao
public interface TransactionResultDao extends SingletonDataDao<TransactionResult> {

    @Override
    @Query("SELECT * FROM TransactionResult")
    TransactionResult get();
}

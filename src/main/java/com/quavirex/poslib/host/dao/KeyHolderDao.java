/*
 * Room DAO for KeyHolder rows; get() returns the first row of an unfiltered select, or null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.KeyHolder;

@Dao
public interface KeyHolderDao extends SingletonDataDao<KeyHolder> {

    @Override
    @Query("SELECT * FROM KeyHolder")
    KeyHolder get();
}

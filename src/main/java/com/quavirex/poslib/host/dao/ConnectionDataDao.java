/*
 * Room DAO for ConnectionData; get() returns the first row of an unfiltered select, or null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.ConnectionData;

@Dao
public interface ConnectionDataDao extends SingletonDataDao<ConnectionData> {

    @Override
    @Query("SELECT * FROM ConnectionData")
    ConnectionData get();
}

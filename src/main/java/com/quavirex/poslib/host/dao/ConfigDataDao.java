/*
 * Room DAO for the ConfigData table; get() reads the first row of an unfiltered select, or null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.ConfigData;

@Dao
public interface ConfigDataDao extends SingletonDataDao<ConfigData> {

    @Override
    @Query("SELECT * FROM ConfigData")
    ConfigData get();
}

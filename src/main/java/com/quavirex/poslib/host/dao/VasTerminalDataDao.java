/*
 * Room DAO for VasTerminalData rows; get() returns the first row of an unfiltered select, or null.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.quavirex.poslib.host.entities.VasTerminalData;

@Dao
public interface VasTerminalDataDao extends SingletonDataDao<VasTerminalData> {

    @Override
    @Query("SELECT * FROM VasTerminalData")
    VasTerminalData get();
}

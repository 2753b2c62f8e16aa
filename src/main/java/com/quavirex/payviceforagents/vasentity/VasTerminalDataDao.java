/*
 * Room DAO for VasTerminalDataMF whose get reads the table with no filter, returning the first row
 * or null when the table is empty.
 */
package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

@Dao
public interface VasTerminalDataDao extends SingletonDataDao<VasTerminalDataMF> {

    @Override
    @Query("SELECT * FROM VasTerminalDataMF")
    VasTerminalDataMF get();


}

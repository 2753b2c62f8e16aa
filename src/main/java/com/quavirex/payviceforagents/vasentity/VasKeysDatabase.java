package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverters;

/**
 *  VasKeysDatabase houses the VasTerminalDataMF entity and can be used to Create, Read, Update and
 *  Delete instances of VasTerminalDataMF from the database.
 * */


@Database(entities = VasTerminalDataMF.class, version = 1, exportSchema = false)
@TypeConverters({MyTypeConverter.class})
public abstract class VasKeysDatabase extends RoomDatabase {
    // Changing VasTerminalDataMF needs a higher version and a migration, or opening the database
    // fails the schema check.
    public abstract VasTerminalDataDao getVasTerminalDataDao();
}

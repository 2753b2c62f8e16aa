/*
 * Room database holding five tables, one per listed entity, with one DAO getter for each. Room
 * provides the concrete subclass whose getters return the DAO implementations.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.TypeConverter;
import android.arch.persistence.room.TypeConverters;

import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.host.entities.VasTerminalData;

/**
 * This is schema version 1 with no exported schema. Room checks the version when opening, so any
 * change to an entity needs a higher version and a migration.
 */
@Database(entities = {ConfigData.class, KeyHolder.class, ConnectionData.class, TransactionResult.class, VasTerminalData.class}, version = 1, exportSchema = false)
@TypeConverters({PosLibDatabase.Converters.class})
public abstract class PosLibDatabase extends RoomDatabase {

    public abstract ConfigDataDao getConfigDataDao();

    public abstract ConnectionDataDao getConnectionDataDao();

    public abstract KeyHolderDao getKeyHolderDao();

    public abstract TransactionResultDao getTransactionResultDao();

    public abstract VasTerminalDataDao getVasTerminalDataDao();

    /** Transaction types are stored by name. */
    public static class Converters {
        /**
         * Stores the enum by its constant name and reads it back with valueOf, and null stays null
         * in both directions. A stored name with no matching constant makes valueOf throw
         * IllegalArgumentException.
         */
        @TypeConverter
        public static String fromTransactionType(Host.TransactionType type) {
            return type == null ? null : type.name();
        }

        @TypeConverter
        public static Host.TransactionType toTransactionType(String name) {
            return name == null ? null : Host.TransactionType.valueOf(name);
        }
    }
}

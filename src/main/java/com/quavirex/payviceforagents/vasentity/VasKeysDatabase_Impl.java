/*
 * Room's concrete database for the single VasTerminalDataMF table. createOpenHelper supplies the
 * callbacks the SQLite helper runs. These create the table and the identity hash row on first
 * create, validate the schema after migrations, and on open record the database and start the
 * invalidation tracker. clearAllTables empties the table inside a transaction, and
 * getVasTerminalDataDao lazily builds one DAO shared by all callers.
 */
package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class VasKeysDatabase_Impl extends VasKeysDatabase {
  /**
   * volatile so that the unlocked first read in getVasTerminalDataDao sees a fully built DAO
   * published by another thread.
   */
  private volatile VasTerminalDataDao vasTerminalDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version and matches the version in the @Database annotation on
    // VasKeysDatabase.
    SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // tid is the primary key and the only NOT NULL column, so saving a row with an existing
        // tid replaces it under the DAO's REPLACE conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VasTerminalDataMF` (`tid` TEXT NOT NULL, `mid` TEXT, `merchantName` TEXT, `masterKey` TEXT, `sessionKey` TEXT, `pinKey` TEXT, `currencyCode` TEXT, `countryCode` TEXT, `mcc` TEXT, PRIMARY KEY(`tid`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room reads this row on later opens and compares it to the hash passed to RoomOpenHelper,
        // failing when the schema no longer matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"d226432d8a5cc43818b331c87c213465\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `VasTerminalDataMF`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the user callbacks run so they see an open database, and the invalidation
        // tracker is initialised on that same handle.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column gives the name, type, NOT NULL flag and primary key position, mirroring the
        // CREATE TABLE statement: tid is position 1 and the others 0.
        final HashMap<String, TableInfo.Column> _columnsVasTerminalDataMF = new HashMap<String, TableInfo.Column>(9);
        _columnsVasTerminalDataMF.put("tid", new TableInfo.Column("tid", "TEXT", true, 1));
        _columnsVasTerminalDataMF.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("masterKey", new TableInfo.Column("masterKey", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0));
        _columnsVasTerminalDataMF.put("mcc", new TableInfo.Column("mcc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVasTerminalDataMF = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVasTerminalDataMF = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVasTerminalDataMF = new TableInfo("VasTerminalDataMF", _columnsVasTerminalDataMF, _foreignKeysVasTerminalDataMF, _indicesVasTerminalDataMF);
        // Reads the table actually present after a migration; any difference in columns, foreign
        // keys or indices from the expected TableInfo makes equals false.
        final TableInfo _existingVasTerminalDataMF = TableInfo.read(_db, "VasTerminalDataMF");
        if (! _infoVasTerminalDataMF.equals(_existingVasTerminalDataMF)) {
          throw new IllegalStateException("Migration didn't properly handle VasTerminalDataMF(com.quavirex.payviceforagents.vasentity.VasTerminalDataMF).\n"
                  + " Expected:\n" + _infoVasTerminalDataMF + "\n"
                  + " Found:\n" + _existingVasTerminalDataMF);
        }
      }
    }, "d226432d8a5cc43818b331c87c213465", "6e50b5853fe05becc149c3a2ba83bb16");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only this one table is observed, so invalidation notifications cover writes to
    // VasTerminalDataMF.
    return new InvalidationTracker(this, "VasTerminalDataMF");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `VasTerminalDataMF`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run after the transaction ends because SQLite refuses VACUUM
      // inside a transaction; the inTransaction check skips it while an outer transaction is still
      // open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VasTerminalDataDao getVasTerminalDataDao() {
    // Double-checked locking: the fast path skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads from each building one.
    if (vasTerminalDataDao != null) {
      return vasTerminalDataDao;
    } else {
      synchronized(this) {
        if(vasTerminalDataDao == null) {
          vasTerminalDataDao = new VasTerminalDataDao_Impl(this);
        }
        return vasTerminalDataDao;
      }
    }
  }
}

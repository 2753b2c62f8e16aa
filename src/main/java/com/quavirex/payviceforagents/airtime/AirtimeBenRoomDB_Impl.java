/*
 * Opens the SQLite file behind the saved airtime numbers and hands out its one DAO.
 * createOpenHelper installs a RoomOpenHelper delegate: on a new file it creates the data table and
 * Room's master table, and on open it records the database and starts the invalidation tracker
 * that the DAO's LiveData queries rely on. After a migration it compares the real table with the
 * expected one. airtimeBenDAO lazily builds a single AirtimeBenDAO_Impl bound to this database.
 */
package com.quavirex.payviceforagents.airtime;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room database implementation over the airtime_beneficiaries table, written as Room 1.1.1
 * generates it.
 */
@SuppressWarnings("unchecked")
public class AirtimeBenRoomDB_Impl extends AirtimeBenRoomDB {
  /**
   * volatile, so that the unlocked first read in airtimeBenDAO sees an instance that another
   * thread created under the lock.
   */
  private volatile AirtimeBenDAO _airtimeBenDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 is the schema version the delegate declares to the open helper.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // phoneNumber is the primary key, which is why the DAO's INSERT OR REPLACE overwrites the
        // row for an existing number. All three columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `airtime_beneficiaries` (`service` INTEGER NOT NULL, `name` TEXT NOT NULL, `phoneNumber` TEXT NOT NULL, PRIMARY KEY(`phoneNumber`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The master table keeps the schema identity hash, which the open helper checks against
        // the first hash passed below when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1f01e619dda5daa7ae2da768e1baf0c7\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `airtime_beneficiaries`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built; it is null when none
        // were added, and each callback hears create and open in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored first so that the tracker setup and the callbacks below already
        // see it.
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
        // The expected shape: primary key position 1 marks phoneNumber and 0 marks the other
        // columns, with no foreign keys and no indices.
        final HashMap<String, TableInfo.Column> _columnsAirtimeBeneficiaries = new HashMap<String, TableInfo.Column>(3);
        _columnsAirtimeBeneficiaries.put("service", new TableInfo.Column("service", "INTEGER", true, 0));
        _columnsAirtimeBeneficiaries.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsAirtimeBeneficiaries.put("phoneNumber", new TableInfo.Column("phoneNumber", "TEXT", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAirtimeBeneficiaries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAirtimeBeneficiaries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAirtimeBeneficiaries = new TableInfo("airtime_beneficiaries", _columnsAirtimeBeneficiaries, _foreignKeysAirtimeBeneficiaries, _indicesAirtimeBeneficiaries);
        final TableInfo _existingAirtimeBeneficiaries = TableInfo.read(_db, "airtime_beneficiaries");
        // Any difference in columns, foreign keys or indices stops the open with an
        // IllegalStateException that prints both the expected and the found shape.
        if (! _infoAirtimeBeneficiaries.equals(_existingAirtimeBeneficiaries)) {
          throw new IllegalStateException("Migration didn't properly handle airtime_beneficiaries(com.quavirex.payviceforagents.airtime.AirtimeBeneficiaryEntity).\n"
                  + " Expected:\n" + _infoAirtimeBeneficiaries + "\n"
                  + " Found:\n" + _existingAirtimeBeneficiaries);
        }
      }
    }, "1f01e619dda5daa7ae2da768e1baf0c7", "01674f2889f7ec3420bef918a6caae8e");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "airtime_beneficiaries");
  }

  @Override
  public void clearAllTables() {
    // Throws when it is called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `airtime_beneficiaries`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint runs after the transaction has ended and moves logged changes into the main
      // file. VACUUM then compacts the file, but only outside a transaction, because SQLite
      // refuses VACUUM inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public AirtimeBenDAO airtimeBenDAO() {
    // Double-checked locking: the fast path reads without the lock, and the second check under the
    // lock keeps two threads from building two DAOs.
    if (_airtimeBenDAO != null) {
      return _airtimeBenDAO;
    } else {
      synchronized(this) {
        if(_airtimeBenDAO == null) {
          _airtimeBenDAO = new AirtimeBenDAO_Impl(this);
        }
        return _airtimeBenDAO;
      }
    }
  }
}

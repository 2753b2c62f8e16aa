/*
 * Defines the SQLite schema behind PosLibDatabase and hands out its data access objects. The open
 * helper built in createOpenHelper runs createAllTables on a new file, checks existing tables
 * against expected column layouts in validateMigration after a migration, and on each open stores
 * the database handle and starts invalidation tracking before any registered callbacks run. The
 * same five tables are created, watched by the invalidation tracker, dropped by dropAllTables and
 * emptied by clearAllTables, so a table added to one of these places must be added to all of them.
 * Each DAO getter builds its implementation lazily, at most once per database instance, and passes
 * this object to it.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

public class PosLibDatabase_Impl extends PosLibDatabase {
  /**
   * Each DAO field is volatile so that a thread taking the unlocked fast path in its getter sees a
   * fully constructed instance once another thread has assigned it under the lock.
   */
  private volatile ConfigDataDao _configDataDao;

  private volatile ConnectionDataDao _connectionDataDao;

  private volatile KeyHolderDao _keyHolderDao;

  private volatile TransactionResultDao _transactionResultDao;

  private volatile VasTerminalDataDao _vasTerminalDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 1; RoomOpenHelper compares the hash stored in
    // room_master_table with the first string passed after the delegate and accepts the second as
    // an alternative, refusing to open a file whose stored hash matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // CREATE TABLE IF NOT EXISTS makes each statement a no-op for a table that is already
        // present, so running this method against a partly built file does not fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConfigData` (`id` INTEGER NOT NULL, `data` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyHolder` (`id` INTEGER NOT NULL, `sessionKey` TEXT, `pinKey` TEXT, `masterKey` TEXT, `track2Key` TEXT, `BDK` TEXT, `isTestPlatform` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ConnectionData` (`id` INTEGER NOT NULL, `ipAddress` TEXT, `terminalID` TEXT, `ipPort` INTEGER NOT NULL, `sequenceNumber` INTEGER NOT NULL, `isSSL` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        // Rows are keyed by the RRN text column rather than a numeric id, so two results with the
        // same RRN cannot coexist; the four INTEGER columns are NOT NULL while every other column
        // may hold null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TransactionResult` (`RRN` TEXT NOT NULL, `authID` TEXT, `STAN` TEXT, `PAN` TEXT, `transactionType` TEXT, `transactionStatus` TEXT, `responseCode` TEXT, `transactionStatusReason` TEXT, `accountType` TEXT, `batchNumber` TEXT, `merchantID` TEXT, `isoTransmissionDateTime` TEXT, `terminalID` TEXT, `originalForwardingInstitutionCode` TEXT, `cardHolderName` TEXT, `cardExpiry` TEXT, `TSI` TEXT, `TVR` TEXT, `AID` TEXT, `IAD` TEXT, `vasTransactionResult` TEXT, `amount` INTEGER NOT NULL, `additionalAmount` INTEGER NOT NULL, `longDateTime` INTEGER NOT NULL, `isRolledBack` INTEGER NOT NULL, PRIMARY KEY(`RRN`))");
        // Like TransactionResult, this table uses a text primary key, tid, and leaves all
        // remaining columns nullable.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `VasTerminalData` (`tid` TEXT NOT NULL, `mid` TEXT, `merchantName` TEXT, `sessionKey` TEXT, `pinKey` TEXT, `currencyCode` TEXT, `countryCode` TEXT, `mcc` TEXT, PRIMARY KEY(`tid`))");
        // The master table records the schema hash that RoomOpenHelper checks on later opens.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id overwrites any existing row, so the table keeps one
        // hash row even if this method runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5bca1517686fc2f37abeb164425071d4\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // RoomOpenHelper calls this when it rebuilds the schema without a usable migration, then
        // runs createAllTables; room_master_table is not dropped here and its row is simply
        // replaced afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `ConfigData`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyHolder`");
        _db.execSQL("DROP TABLE IF EXISTS `ConnectionData`");
        _db.execSQL("DROP TABLE IF EXISTS `TransactionResult`");
        _db.execSQL("DROP TABLE IF EXISTS `VasTerminalData`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks stays null when no callbacks were registered, so the loop is skipped rather
        // than iterating an empty list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The handle is stored before tracker setup and callbacks so that anything they trigger
        // through this database already has a connection to use.
        mDatabase = _db;
        // Tracker setup runs on this connection before the callbacks' onOpen, so changes they make
        // are already tracked.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each Column takes name, declared type, whether it is NOT NULL, and its position in the
        // primary key, where 0 means not part of the key and 1 means first key column.
        final HashMap<String, TableInfo.Column> _columnsConfigData = new HashMap<String, TableInfo.Column>(2);
        _columnsConfigData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConfigData.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConfigData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConfigData = new HashSet<TableInfo.Index>(0);
        // The expected layout has no foreign keys and no indices, so an index added to this table
        // by hand would also make the comparison fail.
        final TableInfo _infoConfigData = new TableInfo("ConfigData", _columnsConfigData, _foreignKeysConfigData, _indicesConfigData);
        final TableInfo _existingConfigData = TableInfo.read(_db, "ConfigData");
        // For example, if a migration left ConfigData.id nullable, the read column has notNull
        // false while the expected has true, equals returns false and opening stops with both
        // layouts in the message.
        if (! _infoConfigData.equals(_existingConfigData)) {
          throw new IllegalStateException("Migration didn't properly handle ConfigData(com.quavirex.poslib.host.entities.ConfigData).\n"
                  + " Expected:\n" + _infoConfigData + "\n"
                  + " Found:\n" + _existingConfigData);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyHolder = new HashMap<String, TableInfo.Column>(7);
        _columnsKeyHolder.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsKeyHolder.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0));
        _columnsKeyHolder.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0));
        _columnsKeyHolder.put("masterKey", new TableInfo.Column("masterKey", "TEXT", false, 0));
        _columnsKeyHolder.put("track2Key", new TableInfo.Column("track2Key", "TEXT", false, 0));
        _columnsKeyHolder.put("BDK", new TableInfo.Column("BDK", "TEXT", false, 0));
        // Declared INTEGER NOT NULL, so the migrated table must mark this column NOT NULL as well,
        // not just give it a numeric type.
        _columnsKeyHolder.put("isTestPlatform", new TableInfo.Column("isTestPlatform", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyHolder = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyHolder = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyHolder = new TableInfo("KeyHolder", _columnsKeyHolder, _foreignKeysKeyHolder, _indicesKeyHolder);
        final TableInfo _existingKeyHolder = TableInfo.read(_db, "KeyHolder");
        if (! _infoKeyHolder.equals(_existingKeyHolder)) {
          throw new IllegalStateException("Migration didn't properly handle KeyHolder(com.quavirex.poslib.host.entities.KeyHolder).\n"
                  + " Expected:\n" + _infoKeyHolder + "\n"
                  + " Found:\n" + _existingKeyHolder);
        }
        final HashMap<String, TableInfo.Column> _columnsConnectionData = new HashMap<String, TableInfo.Column>(6);
        _columnsConnectionData.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsConnectionData.put("ipAddress", new TableInfo.Column("ipAddress", "TEXT", false, 0));
        _columnsConnectionData.put("terminalID", new TableInfo.Column("terminalID", "TEXT", false, 0));
        // ipPort, sequenceNumber and isSSL all must be INTEGER NOT NULL after a migration;
        // ipAddress and terminalID must stay nullable TEXT.
        _columnsConnectionData.put("ipPort", new TableInfo.Column("ipPort", "INTEGER", true, 0));
        _columnsConnectionData.put("sequenceNumber", new TableInfo.Column("sequenceNumber", "INTEGER", true, 0));
        _columnsConnectionData.put("isSSL", new TableInfo.Column("isSSL", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysConnectionData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesConnectionData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoConnectionData = new TableInfo("ConnectionData", _columnsConnectionData, _foreignKeysConnectionData, _indicesConnectionData);
        final TableInfo _existingConnectionData = TableInfo.read(_db, "ConnectionData");
        if (! _infoConnectionData.equals(_existingConnectionData)) {
          throw new IllegalStateException("Migration didn't properly handle ConnectionData(com.quavirex.poslib.host.entities.ConnectionData).\n"
                  + " Expected:\n" + _infoConnectionData + "\n"
                  + " Found:\n" + _existingConnectionData);
        }
        // The capacity of 25 matches the 25 columns put below and the 25 declared in
        // createAllTables.
        final HashMap<String, TableInfo.Column> _columnsTransactionResult = new HashMap<String, TableInfo.Column>(25);
        // RRN is the only key column, at position 1, and is the only TEXT column here that must be
        // NOT NULL.
        _columnsTransactionResult.put("RRN", new TableInfo.Column("RRN", "TEXT", true, 1));
        _columnsTransactionResult.put("authID", new TableInfo.Column("authID", "TEXT", false, 0));
        _columnsTransactionResult.put("STAN", new TableInfo.Column("STAN", "TEXT", false, 0));
        _columnsTransactionResult.put("PAN", new TableInfo.Column("PAN", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionType", new TableInfo.Column("transactionType", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionStatus", new TableInfo.Column("transactionStatus", "TEXT", false, 0));
        _columnsTransactionResult.put("responseCode", new TableInfo.Column("responseCode", "TEXT", false, 0));
        _columnsTransactionResult.put("transactionStatusReason", new TableInfo.Column("transactionStatusReason", "TEXT", false, 0));
        _columnsTransactionResult.put("accountType", new TableInfo.Column("accountType", "TEXT", false, 0));
        _columnsTransactionResult.put("batchNumber", new TableInfo.Column("batchNumber", "TEXT", false, 0));
        _columnsTransactionResult.put("merchantID", new TableInfo.Column("merchantID", "TEXT", false, 0));
        _columnsTransactionResult.put("isoTransmissionDateTime", new TableInfo.Column("isoTransmissionDateTime", "TEXT", false, 0));
        _columnsTransactionResult.put("terminalID", new TableInfo.Column("terminalID", "TEXT", false, 0));
        _columnsTransactionResult.put("originalForwardingInstitutionCode", new TableInfo.Column("originalForwardingInstitutionCode", "TEXT", false, 0));
        _columnsTransactionResult.put("cardHolderName", new TableInfo.Column("cardHolderName", "TEXT", false, 0));
        _columnsTransactionResult.put("cardExpiry", new TableInfo.Column("cardExpiry", "TEXT", false, 0));
        _columnsTransactionResult.put("TSI", new TableInfo.Column("TSI", "TEXT", false, 0));
        _columnsTransactionResult.put("TVR", new TableInfo.Column("TVR", "TEXT", false, 0));
        _columnsTransactionResult.put("AID", new TableInfo.Column("AID", "TEXT", false, 0));
        _columnsTransactionResult.put("IAD", new TableInfo.Column("IAD", "TEXT", false, 0));
        _columnsTransactionResult.put("vasTransactionResult", new TableInfo.Column("vasTransactionResult", "TEXT", false, 0));
        // The last four columns are the only INTEGER ones in this table and each must be NOT NULL.
        _columnsTransactionResult.put("amount", new TableInfo.Column("amount", "INTEGER", true, 0));
        _columnsTransactionResult.put("additionalAmount", new TableInfo.Column("additionalAmount", "INTEGER", true, 0));
        _columnsTransactionResult.put("longDateTime", new TableInfo.Column("longDateTime", "INTEGER", true, 0));
        _columnsTransactionResult.put("isRolledBack", new TableInfo.Column("isRolledBack", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactionResult = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactionResult = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTransactionResult = new TableInfo("TransactionResult", _columnsTransactionResult, _foreignKeysTransactionResult, _indicesTransactionResult);
        final TableInfo _existingTransactionResult = TableInfo.read(_db, "TransactionResult");
        if (! _infoTransactionResult.equals(_existingTransactionResult)) {
          throw new IllegalStateException("Migration didn't properly handle TransactionResult(com.quavirex.poslib.host.entities.TransactionResult).\n"
                  + " Expected:\n" + _infoTransactionResult + "\n"
                  + " Found:\n" + _existingTransactionResult);
        }
        final HashMap<String, TableInfo.Column> _columnsVasTerminalData = new HashMap<String, TableInfo.Column>(8);
        // tid is the sole primary key column; the other seven columns are nullable TEXT.
        _columnsVasTerminalData.put("tid", new TableInfo.Column("tid", "TEXT", true, 1));
        _columnsVasTerminalData.put("mid", new TableInfo.Column("mid", "TEXT", false, 0));
        _columnsVasTerminalData.put("merchantName", new TableInfo.Column("merchantName", "TEXT", false, 0));
        _columnsVasTerminalData.put("sessionKey", new TableInfo.Column("sessionKey", "TEXT", false, 0));
        _columnsVasTerminalData.put("pinKey", new TableInfo.Column("pinKey", "TEXT", false, 0));
        _columnsVasTerminalData.put("currencyCode", new TableInfo.Column("currencyCode", "TEXT", false, 0));
        _columnsVasTerminalData.put("countryCode", new TableInfo.Column("countryCode", "TEXT", false, 0));
        _columnsVasTerminalData.put("mcc", new TableInfo.Column("mcc", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVasTerminalData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVasTerminalData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVasTerminalData = new TableInfo("VasTerminalData", _columnsVasTerminalData, _foreignKeysVasTerminalData, _indicesVasTerminalData);
        final TableInfo _existingVasTerminalData = TableInfo.read(_db, "VasTerminalData");
        // This is the last check, so an exception from any earlier table means later tables were
        // not compared at all.
        if (! _infoVasTerminalData.equals(_existingVasTerminalData)) {
          throw new IllegalStateException("Migration didn't properly handle VasTerminalData(com.quavirex.poslib.host.entities.VasTerminalData).\n"
                  + " Expected:\n" + _infoVasTerminalData + "\n"
                  + " Found:\n" + _existingVasTerminalData);
        }
      }
    }, "5bca1517686fc2f37abeb164425071d4", "6ac7b20481f8bf755e1217d26d779110");
    // The helper takes its context and file name from the Room configuration and uses the
    // RoomOpenHelper above as its lifecycle callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration creates the actual helper, so this class does not pick
    // the SQLite implementation itself.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Table names must match the CREATE statements exactly; a table left out here would not notify
    // observers when its rows change.
    return new InvalidationTracker(this, "ConfigData","KeyHolder","ConnectionData","TransactionResult","VasTerminalData");
  }

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless the builder allowed main-thread
    // queries, because the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so either every table is emptied or, if one
      // statement fails, none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ConfigData`");
      _db.execSQL("DELETE FROM `KeyHolder`");
      _db.execSQL("DELETE FROM `ConnectionData`");
      _db.execSQL("DELETE FROM `TransactionResult`");
      _db.execSQL("DELETE FROM `VasTerminalData`");
      // Without this mark, endTransaction in the finally block rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even when a delete throws, so the transaction is always closed before
      // the cleanup steps below.
      super.endTransaction();
      // A full checkpoint copies write-ahead log pages back into the main file so VACUUM can
      // reclaim their space; the returned cursor is closed at once since only the side effect
      // matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside an open transaction, so it is skipped when an outer
      // transaction is still active on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public ConfigDataDao getConfigDataDao() {
    // Fast path without locking once the DAO exists; the volatile read makes a completed
    // assignment visible here.
    if (_configDataDao != null) {
      return _configDataDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first check and acquiring the monitor, and a second instance would otherwise replace it.
        if(_configDataDao == null) {
          _configDataDao = new ConfigDataDao_Impl(this);
        }
        return _configDataDao;
      }
    }
  }

  @Override
  public ConnectionDataDao getConnectionDataDao() {
    // Same lazy pattern as getConfigDataDao: unlocked check first, then a locked re-check before
    // the single construction.
    if (_connectionDataDao != null) {
      return _connectionDataDao;
    } else {
      synchronized(this) {
        if(_connectionDataDao == null) {
          _connectionDataDao = new ConnectionDataDao_Impl(this);
        }
        return _connectionDataDao;
      }
    }
  }

  @Override
  public KeyHolderDao getKeyHolderDao() {
    // Same lazy pattern; the lock is this database object, shared by all five getters, so creating
    // one DAO briefly blocks creation of the others.
    if (_keyHolderDao != null) {
      return _keyHolderDao;
    } else {
      synchronized(this) {
        if(_keyHolderDao == null) {
          _keyHolderDao = new KeyHolderDao_Impl(this);
        }
        return _keyHolderDao;
      }
    }
  }

  @Override
  public TransactionResultDao getTransactionResultDao() {
    // Same pattern: once created, the same TransactionResultDao_Impl is returned for the life of
    // this database instance.
    if (_transactionResultDao != null) {
      return _transactionResultDao;
    } else {
      synchronized(this) {
        if(_transactionResultDao == null) {
          _transactionResultDao = new TransactionResultDao_Impl(this);
        }
        return _transactionResultDao;
      }
    }
  }

  @Override
  public VasTerminalDataDao getVasTerminalDataDao() {
    // Same pattern; the lock is taken only until the DAO exists, after which calls return without
    // locking.
    if (_vasTerminalDataDao != null) {
      return _vasTerminalDataDao;
    } else {
      synchronized(this) {
        if(_vasTerminalDataDao == null) {
          _vasTerminalDataDao = new VasTerminalDataDao_Impl(this);
        }
        return _vasTerminalDataDao;
      }
    }
  }
}

/*
 * Builds and checks the local SQLite schema behind AppDB, then hands out its four DAOs.
 * createOpenHelper wraps a RoomOpenHelper delegate, and the helper calls its createAllTables,
 * dropAllTables, onCreate, onOpen and validateMigration methods as the database file is created,
 * opened or migrated. The schema version and the two hash strings passed with the delegate let the
 * helper tell whether a file on disk matches this schema. createInvalidationTracker names the same
 * four tables so that change observers cover them, and clearAllTables empties them in one
 * transaction. Each DAO getter lazily builds one shared instance bound to this database.
 */
package com.quavirex.payviceforagents.data.source.local;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao;
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao_Impl;
import com.quavirex.payviceforagents.data.source.local.dao.BeneficiaryDao;
import com.quavirex.payviceforagents.data.source.local.dao.BeneficiaryDao_Impl;
import com.quavirex.payviceforagents.data.source.local.dao.CardDao;
import com.quavirex.payviceforagents.data.source.local.dao.CardDao_Impl;
import com.quavirex.payviceforagents.data.source.local.dao.NQRStatusDao;
import com.quavirex.payviceforagents.data.source.local.dao.NQRStatusDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete AppDB; the helper returned by createOpenHelper is the one that getOpenHelper() later
 * yields in clearAllTables.
 */
@SuppressWarnings("unchecked")
public class AppDB_Impl extends AppDB {
  /**
   * Each DAO field starts null and is filled at most once by its getter; volatile lets threads
   * that read it outside the lock see a fully built DAO.
   */
  private volatile CardDao _cardDao;

  private volatile BeneficiaryDao _beneficiaryDao;

  private volatile AllTransactionResponseDao _allTransactionResponseDao;

  private volatile NQRStatusDao _nQRStatusDao;

  /**
   * The returned helper opens the file named by configuration.name through the factory configured
   * on the builder, and the callback built here runs whenever that file is opened.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(9) sets schema version 9: a new file gets createAllTables, and an older one is
    // upgraded through the configured migrations and then checked by validateMigration. The two
    // trailing strings are the identity hash that must match room_master_table and a legacy hash
    // used as a fallback.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Beneficiary is keyed on data, so no two rows can share the same data value; all three
        // columns are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Beneficiary` (`data` TEXT NOT NULL, `displayInfo` TEXT NOT NULL, `assigned_product` TEXT NOT NULL, PRIMARY KEY(`data`))");
        // Card is keyed on card_pan, its only NOT NULL column; holder, expiry month and year, and
        // verification code may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Card` (`card_holder` TEXT, `card_pan` TEXT NOT NULL, `card_expiry_month` TEXT, `card_expiry_year` TEXT, `card_verification_code` TEXT, PRIMARY KEY(`card_pan`))");
        // PayviceTransactions uses an AUTOINCREMENT id, so each insert gets a new row id. service,
        // serviceType, transactionStatus and the payvice_ columns are required, while message and
        // every column after it allow null, so a row can be stored with no card details at all.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PayviceTransactions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `service` TEXT NOT NULL, `serviceType` TEXT NOT NULL, `transactionStatus` TEXT NOT NULL, `payvice_amount` TEXT NOT NULL, `payvice_customerName` TEXT NOT NULL, `payvice_identity` TEXT NOT NULL, `payvice_phone` TEXT NOT NULL, `payvice_category` TEXT NOT NULL, `payvice_date` INTEGER NOT NULL, `payvice_walletId` TEXT NOT NULL, `payvice_convenienceFee` TEXT NOT NULL, `payvice_paymentMethod` TEXT NOT NULL, `payvice_sdate` TEXT NOT NULL, `payvice_email` TEXT NOT NULL, `message` TEXT, `reference` TEXT, `sequence` TEXT, `serviceWorth` TEXT, `valueReleased` TEXT, `hasTokenList` INTEGER, `address` TEXT, `card_terminalID` TEXT, `card_authID` TEXT, `card_stan` TEXT, `card_rrn` TEXT, `card_cardholderName` TEXT, `card_pan` TEXT, `card_expiryDate` TEXT, `card_amount` INTEGER, `card_additionalAmount` INTEGER, `card_transactionType` TEXT, `card_responseCode` TEXT, `card_isApproved` INTEGER, `card_transactionStatus` TEXT, `card_transactionStatusReason` TEXT, `card_accountType` TEXT, `card_merchantId` TEXT, `card_OFIC` TEXT, `card_ISODateTime` TEXT, `card_merchantTid` TEXT, `card_mcc` INTEGER, `card_merchantName` TEXT, `card_mti` INTEGER, `card_validationMethod` TEXT, `card_ps` INTEGER)");
        // NQRStatus also autoincrements its id, and the six other columns are all required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NQRStatus` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `transactionCoreDetails` TEXT NOT NULL, `qrCode` TEXT NOT NULL, `clientReference` TEXT NOT NULL, `specificService` TEXT NOT NULL, `serviceType` TEXT NOT NULL, `productCode` TEXT NOT NULL)");
        // room_master_table holds the identity hash that the helper reads on later opens to
        // confirm the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps a single row, so running this
        // again overwrites the stored hash instead of adding a second one; the value equals the
        // first hash string passed to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"5d8d7bef22075dd9ab03f9a879334c4e\")");
      }

      // Drops only the four entity tables; room_master_table stays, and its row is replaced the
      // next time createAllTables runs.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Beneficiary`");
        _db.execSQL("DROP TABLE IF EXISTS `Card`");
        _db.execSQL("DROP TABLE IF EXISTS `PayviceTransactions`");
        _db.execSQL("DROP TABLE IF EXISTS `NQRStatus`");
      }

      // Runs once, after createAllTables on a brand-new file, and forwards to each callback
      // registered on the builder; a null list means none were added.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, including the first open right after creation.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database field and the invalidation tracker are set before the registered callbacks
        // run, so a callback that queries or observes tables finds both ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          final int _size = mCallbacks.size();
          for (int _i = 0; _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // After a migration, checks that each table read back from the file has the columns, foreign
      // keys and indices expected here. The first mismatch throws IllegalStateException showing
      // both versions, so the open fails instead of continuing on a changed table.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsBeneficiary = new HashMap<String, TableInfo.Column>(3);
        // Each Column holds the name, SQL type, NOT NULL flag and primary-key position, where 0
        // means the column is not in the key; data is NOT NULL and the first and only key column.
        _columnsBeneficiary.put("data", new TableInfo.Column("data", "TEXT", true, 1));
        _columnsBeneficiary.put("displayInfo", new TableInfo.Column("displayInfo", "TEXT", true, 0));
        _columnsBeneficiary.put("assigned_product", new TableInfo.Column("assigned_product", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBeneficiary = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBeneficiary = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBeneficiary = new TableInfo("Beneficiary", _columnsBeneficiary, _foreignKeysBeneficiary, _indicesBeneficiary);
        // TableInfo.read loads the live table's structure from the file so it can be compared with
        // the expectation built above.
        final TableInfo _existingBeneficiary = TableInfo.read(_db, "Beneficiary");
        // Equality covers column names, types, nullability and key positions, so a migrated
        // Beneficiary whose displayInfo allowed null would fail here.
        if (! _infoBeneficiary.equals(_existingBeneficiary)) {
          throw new IllegalStateException("Migration didn't properly handle Beneficiary(com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary).\n"
                  + " Expected:\n" + _infoBeneficiary + "\n"
                  + " Found:\n" + _existingBeneficiary);
        }
        // Card expects five columns, with card_pan as the NOT NULL key column at position 1 and
        // the other four nullable, the same as its CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsCard = new HashMap<String, TableInfo.Column>(5);
        _columnsCard.put("card_holder", new TableInfo.Column("card_holder", "TEXT", false, 0));
        _columnsCard.put("card_pan", new TableInfo.Column("card_pan", "TEXT", true, 1));
        _columnsCard.put("card_expiry_month", new TableInfo.Column("card_expiry_month", "TEXT", false, 0));
        _columnsCard.put("card_expiry_year", new TableInfo.Column("card_expiry_year", "TEXT", false, 0));
        _columnsCard.put("card_verification_code", new TableInfo.Column("card_verification_code", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCard = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCard = new TableInfo("Card", _columnsCard, _foreignKeysCard, _indicesCard);
        final TableInfo _existingCard = TableInfo.read(_db, "Card");
        if (! _infoCard.equals(_existingCard)) {
          throw new IllegalStateException("Migration didn't properly handle Card(com.quavirex.payviceforagents.data.source.local.entitiy.Card).\n"
                  + " Expected:\n" + _infoCard + "\n"
                  + " Found:\n" + _existingCard);
        }
        // The capacity of 46 equals the number of columns put below, which is the same column set
        // as the PayviceTransactions CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPayviceTransactions = new HashMap<String, TableInfo.Column>(46);
        // id is NOT NULL and key column 1, as in the CREATE statement.
        _columnsPayviceTransactions.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPayviceTransactions.put("service", new TableInfo.Column("service", "TEXT", true, 0));
        _columnsPayviceTransactions.put("serviceType", new TableInfo.Column("serviceType", "TEXT", true, 0));
        _columnsPayviceTransactions.put("transactionStatus", new TableInfo.Column("transactionStatus", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_amount", new TableInfo.Column("payvice_amount", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_customerName", new TableInfo.Column("payvice_customerName", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_identity", new TableInfo.Column("payvice_identity", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_phone", new TableInfo.Column("payvice_phone", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_category", new TableInfo.Column("payvice_category", "TEXT", true, 0));
        // payvice_date is the one required INTEGER column, so a migration that left it as TEXT
        // would fail this check.
        _columnsPayviceTransactions.put("payvice_date", new TableInfo.Column("payvice_date", "INTEGER", true, 0));
        _columnsPayviceTransactions.put("payvice_walletId", new TableInfo.Column("payvice_walletId", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_convenienceFee", new TableInfo.Column("payvice_convenienceFee", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_paymentMethod", new TableInfo.Column("payvice_paymentMethod", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_sdate", new TableInfo.Column("payvice_sdate", "TEXT", true, 0));
        _columnsPayviceTransactions.put("payvice_email", new TableInfo.Column("payvice_email", "TEXT", true, 0));
        _columnsPayviceTransactions.put("message", new TableInfo.Column("message", "TEXT", false, 0));
        _columnsPayviceTransactions.put("reference", new TableInfo.Column("reference", "TEXT", false, 0));
        _columnsPayviceTransactions.put("sequence", new TableInfo.Column("sequence", "TEXT", false, 0));
        _columnsPayviceTransactions.put("serviceWorth", new TableInfo.Column("serviceWorth", "TEXT", false, 0));
        _columnsPayviceTransactions.put("valueReleased", new TableInfo.Column("valueReleased", "TEXT", false, 0));
        _columnsPayviceTransactions.put("hasTokenList", new TableInfo.Column("hasTokenList", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("address", new TableInfo.Column("address", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_terminalID", new TableInfo.Column("card_terminalID", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_authID", new TableInfo.Column("card_authID", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_stan", new TableInfo.Column("card_stan", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_rrn", new TableInfo.Column("card_rrn", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_cardholderName", new TableInfo.Column("card_cardholderName", "TEXT", false, 0));
        // This card_pan is a nullable column of PayviceTransactions, separate from the key of the
        // Card table; the empty foreign-key set means the two are not linked.
        _columnsPayviceTransactions.put("card_pan", new TableInfo.Column("card_pan", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_expiryDate", new TableInfo.Column("card_expiryDate", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_amount", new TableInfo.Column("card_amount", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("card_additionalAmount", new TableInfo.Column("card_additionalAmount", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("card_transactionType", new TableInfo.Column("card_transactionType", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_responseCode", new TableInfo.Column("card_responseCode", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_isApproved", new TableInfo.Column("card_isApproved", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("card_transactionStatus", new TableInfo.Column("card_transactionStatus", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_transactionStatusReason", new TableInfo.Column("card_transactionStatusReason", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_accountType", new TableInfo.Column("card_accountType", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_merchantId", new TableInfo.Column("card_merchantId", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_OFIC", new TableInfo.Column("card_OFIC", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_ISODateTime", new TableInfo.Column("card_ISODateTime", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_merchantTid", new TableInfo.Column("card_merchantTid", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_mcc", new TableInfo.Column("card_mcc", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("card_merchantName", new TableInfo.Column("card_merchantName", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_mti", new TableInfo.Column("card_mti", "INTEGER", false, 0));
        _columnsPayviceTransactions.put("card_validationMethod", new TableInfo.Column("card_validationMethod", "TEXT", false, 0));
        _columnsPayviceTransactions.put("card_ps", new TableInfo.Column("card_ps", "INTEGER", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPayviceTransactions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPayviceTransactions = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPayviceTransactions = new TableInfo("PayviceTransactions", _columnsPayviceTransactions, _foreignKeysPayviceTransactions, _indicesPayviceTransactions);
        final TableInfo _existingPayviceTransactions = TableInfo.read(_db, "PayviceTransactions");
        if (! _infoPayviceTransactions.equals(_existingPayviceTransactions)) {
          throw new IllegalStateException("Migration didn't properly handle PayviceTransactions(com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse).\n"
                  + " Expected:\n" + _infoPayviceTransactions + "\n"
                  + " Found:\n" + _existingPayviceTransactions);
        }
        // NQRStatus is checked last, so getting past this block without a throw means all four
        // tables match.
        final HashMap<String, TableInfo.Column> _columnsNQRStatus = new HashMap<String, TableInfo.Column>(7);
        _columnsNQRStatus.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsNQRStatus.put("transactionCoreDetails", new TableInfo.Column("transactionCoreDetails", "TEXT", true, 0));
        _columnsNQRStatus.put("qrCode", new TableInfo.Column("qrCode", "TEXT", true, 0));
        _columnsNQRStatus.put("clientReference", new TableInfo.Column("clientReference", "TEXT", true, 0));
        _columnsNQRStatus.put("specificService", new TableInfo.Column("specificService", "TEXT", true, 0));
        _columnsNQRStatus.put("serviceType", new TableInfo.Column("serviceType", "TEXT", true, 0));
        _columnsNQRStatus.put("productCode", new TableInfo.Column("productCode", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNQRStatus = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNQRStatus = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNQRStatus = new TableInfo("NQRStatus", _columnsNQRStatus, _foreignKeysNQRStatus, _indicesNQRStatus);
        final TableInfo _existingNQRStatus = TableInfo.read(_db, "NQRStatus");
        if (! _infoNQRStatus.equals(_existingNQRStatus)) {
          throw new IllegalStateException("Migration didn't properly handle NQRStatus(com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus).\n"
                  + " Expected:\n" + _infoNQRStatus + "\n"
                  + " Found:\n" + _existingNQRStatus);
        }
      }
    }, "5d8d7bef22075dd9ab03f9a879334c4e", "15fdb21a9b740e3235d67b82acc08525");
    // The app context, file name and the callback above go into one configuration, and the
    // builder's factory turns it into the concrete helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists the same four tables as createAllTables so that writes to any of them notify observers;
   * a table left out here would not trigger updates.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "Beneficiary","Card","PayviceTransactions","NQRStatus");
  }

  /**
   * Empties every table while keeping the schema and the file, all inside one transaction so
   * either all four deletes take effect or none do.
   */
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes, checkpoint and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction goes through the RoomDatabase methods instead of _db, so the invalidation
      // tracker is refreshed when it ends and observers of the four tables are told.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Beneficiary`");
      _db.execSQL("DELETE FROM `Card`");
      _db.execSQL("DELETE FROM `PayviceTransactions`");
      _db.execSQL("DELETE FROM `NQRStatus`");
      // Reached only after all four deletes succeed; an exception from any of them skips this, and
      // endTransaction then rolls the deletes back.
      super.setTransactionSuccessful();
    } finally {
      // Runs even on failure, so the transaction is closed before the checkpoint and VACUUM.
      super.endTransaction();
      // A full WAL checkpoint writes logged pages back into the main file; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped while an outer transaction is
      // still open, for example when the caller had already begun one; otherwise VACUUM rebuilds
      // the file and releases the space freed by the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation: the unlocked read returns an existing DAO cheaply, and the
   * second null check inside synchronized(this) stops two threads that both saw null from building
   * two instances.
   */
  @Override
  public CardDao cardDao() {
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }

  /**
   * Same double-checked lazy creation as cardDao, locking on this database, for the beneficiary
   * DAO.
   */
  @Override
  public BeneficiaryDao beneficiaryDao() {
    if (_beneficiaryDao != null) {
      return _beneficiaryDao;
    } else {
      synchronized(this) {
        if(_beneficiaryDao == null) {
          _beneficiaryDao = new BeneficiaryDao_Impl(this);
        }
        return _beneficiaryDao;
      }
    }
  }

  /**
   * Same pattern for the transaction-history DAO, which reads and writes the PayviceTransactions
   * table.
   */
  @Override
  public AllTransactionResponseDao allTransactionDao() {
    if (_allTransactionResponseDao != null) {
      return _allTransactionResponseDao;
    } else {
      synchronized(this) {
        if(_allTransactionResponseDao == null) {
          _allTransactionResponseDao = new AllTransactionResponseDao_Impl(this);
        }
        return _allTransactionResponseDao;
      }
    }
  }

  /**
   * Same pattern for the NQRStatus DAO; the four getters share one lock, so only one DAO is being
   * built at a time.
   */
  @Override
  public NQRStatusDao nqrStatusDao() {
    if (_nQRStatusDao != null) {
      return _nQRStatusDao;
    } else {
      synchronized(this) {
        if(_nQRStatusDao == null) {
          _nQRStatusDao = new NQRStatusDao_Impl(this);
        }
        return _nQRStatusDao;
      }
    }
  }
}

/*
 * Stores and reads terminal configuration records in the VasTerminalDataMF table through Room. The
 * constructor builds two adapters that share the database handle: one that writes all nine columns
 * and one that deletes by tid. save and delete each run their adapter inside a transaction. get
 * maps at most one row back into a VasTerminalDataMF, or returns null.
 */
package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

public class VasTerminalDataDao_Impl implements VasTerminalDataDao {
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so a unique or primary key conflict replaces the existing row
   * instead of failing.
   */
  private final EntityInsertionAdapter __insertionAdapterOfVasTerminalDataMF;

  /**
   * Despite its type, this adapter is only ever given a DELETE statement whose WHERE clause
   * matches on tid alone.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVasTerminalDataMF;

  public VasTerminalDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVasTerminalDataMF = new EntityInsertionAdapter<VasTerminalDataMF>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `VasTerminalDataMF`(`tid`,`mid`,`merchantName`,`masterKey`,`sessionKey`,`pinKey`,`currencyCode`,`countryCode`,`mcc`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalDataMF value) {
        // Each nullable getter is bound as SQL NULL when empty. Placeholder indexes 1 to 9 must
        // follow the column list in the INSERT text, so adding a column means changing both
        // together.
        if (value.getTid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTid());
        }
        if (value.getMid() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMid());
        }
        if (value.getMerchantName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getMerchantName());
        }
        if (value.getMasterKey() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMasterKey());
        }
        if (value.getSessionKey() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSessionKey());
        }
        if (value.getPinKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPinKey());
        }
        if (value.getCurrencyCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCurrencyCode());
        }
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getMcc() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMcc());
        }
      }
    };
    this.__deletionAdapterOfVasTerminalDataMF = new EntityDeletionOrUpdateAdapter<VasTerminalDataMF>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `VasTerminalDataMF` WHERE `tid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalDataMF value) {
        // A null tid binds NULL, and `tid` = NULL matches no row in SQL, so the delete then
        // removes nothing.
        if (value.getTid() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTid());
        }
      }
    };
  }

  @Override
  public void save(VasTerminalDataMF dataObject) {
    // The write commits only if setTransactionSuccessful is reached. If insert throws, the finally
    // block ends the transaction without it and the change is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVasTerminalDataMF.insert(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VasTerminalDataMF dataObject) {
    // This uses the same commit-or-roll-back pattern as save, so a failed delete leaves the table
    // unchanged.
    __db.beginTransaction();
    try {
      __deletionAdapterOfVasTerminalDataMF.handle(dataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VasTerminalDataMF get() {
    final String _sql = "SELECT * FROM VasTerminalDataMF";
    // The query has no placeholders, so it is acquired with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow fails fast if the table schema lacks any expected column, rather
      // than returning -1 and reading a wrong index.
      final int _cursorIndexOfTid = _cursor.getColumnIndexOrThrow("tid");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMerchantName = _cursor.getColumnIndexOrThrow("merchantName");
      final int _cursorIndexOfMasterKey = _cursor.getColumnIndexOrThrow("masterKey");
      final int _cursorIndexOfSessionKey = _cursor.getColumnIndexOrThrow("sessionKey");
      final int _cursorIndexOfPinKey = _cursor.getColumnIndexOrThrow("pinKey");
      final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfMcc = _cursor.getColumnIndexOrThrow("mcc");
      final VasTerminalDataMF _result;
      // Only the first row is read, and without ORDER BY the row chosen among several is not
      // defined. An empty table gives null, so callers must handle a null result.
      if(_cursor.moveToFirst()) {
        final String _tmpTid;
        _tmpTid = _cursor.getString(_cursorIndexOfTid);
        final String _tmpMid;
        _tmpMid = _cursor.getString(_cursorIndexOfMid);
        final String _tmpMerchantName;
        _tmpMerchantName = _cursor.getString(_cursorIndexOfMerchantName);
        final String _tmpMasterKey;
        _tmpMasterKey = _cursor.getString(_cursorIndexOfMasterKey);
        final String _tmpSessionKey;
        _tmpSessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        final String _tmpPinKey;
        _tmpPinKey = _cursor.getString(_cursorIndexOfPinKey);
        final String _tmpCurrencyCode;
        _tmpCurrencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
        final String _tmpCountryCode;
        _tmpCountryCode = _cursor.getString(_cursorIndexOfCountryCode);
        final String _tmpMcc;
        _tmpMcc = _cursor.getString(_cursorIndexOfMcc);
        // The constructor takes masterKey second, before mid and merchantName, which is not the
        // column order. Keep this argument order matched to the constructor when editing.
        _result = new VasTerminalDataMF(_tmpTid,_tmpMasterKey,_tmpMid,_tmpMerchantName,_tmpSessionKey,_tmpPinKey,_tmpCurrencyCode,_tmpCountryCode,_tmpMcc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the statement released even if reading throws, so the pooled
      // query object can be reused.
      _cursor.close();
      _statement.release();
    }
  }
}

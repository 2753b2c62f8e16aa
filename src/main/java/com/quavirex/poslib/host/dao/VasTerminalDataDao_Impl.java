/*
 * Stores and loads VasTerminalData rows of eight nullable text columns, with tid as the key. The
 * constructor prepares an insert-or-replace adapter that binds all eight columns and a delete
 * adapter that binds only tid. save and delete each run one adapter inside a transaction that
 * commits only when the statement returns normally. get selects the whole table and maps its first
 * row into a new VasTerminalData, or returns null when the table is empty.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.VasTerminalData;

public class VasTerminalDataDao_Impl implements VasTerminalDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVasTerminalData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVasTerminalData;

  public VasTerminalDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVasTerminalData = new EntityInsertionAdapter<VasTerminalData>(__db) {
      @Override
      public String createQuery() {
        // Saving a record whose tid is already stored replaces that row instead of adding a
        // second. Columns bind to positions 1 to 8 in this listed order.
        return "INSERT OR REPLACE INTO `VasTerminalData`(`tid`,`mid`,`merchantName`,`sessionKey`,`pinKey`,`currencyCode`,`countryCode`,`mcc`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalData value) {
        // Every column is a string, so each field binds NULL when it is null and text otherwise,
        // with no conversion.
        if (value.tid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.tid);
        }
        if (value.mid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.mid);
        }
        if (value.merchantName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.merchantName);
        }
        // sessionKey and pinKey are written exactly as the strings held in the object.
        if (value.sessionKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.sessionKey);
        }
        if (value.pinKey == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.pinKey);
        }
        if (value.currencyCode == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.currencyCode);
        }
        if (value.countryCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.countryCode);
        }
        if (value.mcc == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.mcc);
        }
      }
    };
    this.__deletionAdapterOfVasTerminalData = new EntityDeletionOrUpdateAdapter<VasTerminalData>(__db) {
      @Override
      public String createQuery() {
        // Only tid selects the row to remove; the other fields of the passed object play no part.
        return "DELETE FROM `VasTerminalData` WHERE `tid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VasTerminalData value) {
        // With a null tid, tid = NULL matches no row in SQL, so delete leaves the table unchanged.
        if (value.tid == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.tid);
        }
      }
    };
  }

  @Override
  public void save(VasTerminalData data) {
    // If insert throws, the success mark is skipped and endTransaction in finally rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfVasTerminalData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(VasTerminalData data) {
    // handle runs the prepared delete. A tid that matches no row deletes nothing, and the
    // transaction still commits.
    __db.beginTransaction();
    try {
      __deletionAdapterOfVasTerminalData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public VasTerminalData get() {
    final String _sql = "SELECT * FROM VasTerminalData";
    // The query takes zero arguments and comes from Room's statement pool; release in finally
    // returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Indexes are resolved by column name, and a column missing from the table makes
      // getColumnIndexOrThrow throw IllegalArgumentException before any row is read.
      final int _cursorIndexOfTid = _cursor.getColumnIndexOrThrow("tid");
      final int _cursorIndexOfMid = _cursor.getColumnIndexOrThrow("mid");
      final int _cursorIndexOfMerchantName = _cursor.getColumnIndexOrThrow("merchantName");
      final int _cursorIndexOfSessionKey = _cursor.getColumnIndexOrThrow("sessionKey");
      final int _cursorIndexOfPinKey = _cursor.getColumnIndexOrThrow("pinKey");
      final int _cursorIndexOfCurrencyCode = _cursor.getColumnIndexOrThrow("currencyCode");
      final int _cursorIndexOfCountryCode = _cursor.getColumnIndexOrThrow("countryCode");
      final int _cursorIndexOfMcc = _cursor.getColumnIndexOrThrow("mcc");
      final VasTerminalData _result;
      // Only the first row is read, and with no ORDER BY, SQLite decides which row that is among
      // several.
      if(_cursor.moveToFirst()) {
        _result = new VasTerminalData();
        _result.tid = _cursor.getString(_cursorIndexOfTid);
        _result.mid = _cursor.getString(_cursorIndexOfMid);
        _result.merchantName = _cursor.getString(_cursorIndexOfMerchantName);
        _result.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        _result.pinKey = _cursor.getString(_cursorIndexOfPinKey);
        _result.currencyCode = _cursor.getString(_cursorIndexOfCurrencyCode);
        _result.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
        _result.mcc = _cursor.getString(_cursorIndexOfMcc);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}

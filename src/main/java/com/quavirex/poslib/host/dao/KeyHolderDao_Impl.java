/*
 * Saves, deletes and loads KeyHolder rows. Each row holds an integer id, five nullable key strings
 * and a test-platform flag. Writes go through an insert or delete adapter created once in the
 * constructor, and each write runs inside its own transaction. get reads the first row returned by
 * an unfiltered select and builds a KeyHolder from it, or returns null when no row exists. Keys
 * are stored exactly as the strings held in the object.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.KeyHolder;

public class KeyHolderDao_Impl implements KeyHolderDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfKeyHolder;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfKeyHolder;

  public KeyHolderDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfKeyHolder = new EntityInsertionAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes save an upsert: a second save with the same id overwrites all
        // seven columns of the earlier row.
        return "INSERT OR REPLACE INTO `KeyHolder`(`id`,`sessionKey`,`pinKey`,`masterKey`,`track2Key`,`BDK`,`isTestPlatform`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        stmt.bindLong(1, value.id);
        // Each key string binds to its own position, 2 to 6. A null key becomes SQL NULL and reads
        // back as null.
        if (value.sessionKey == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sessionKey);
        }
        if (value.pinKey == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.pinKey);
        }
        if (value.masterKey == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.masterKey);
        }
        if (value.track2Key == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.track2Key);
        }
        if (value.BDK == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.BDK);
        }
        final int _tmpIsTestPlatform;
        // The test-platform flag is stored as 1 for true and 0 for false.
        _tmpIsTestPlatform = value.isTestPlatform ? 1 : 0;
        stmt.bindLong(7, _tmpIsTestPlatform);
      }
    };
    this.__deletionAdapterOfKeyHolder = new EntityDeletionOrUpdateAdapter<KeyHolder>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `KeyHolder` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, KeyHolder value) {
        // Only id is bound, so delete removes the row with that id whatever the object's key
        // fields hold.
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void save(KeyHolder data) {
    __db.beginTransaction();
    try {
      // The insert runs between beginTransaction and setTransactionSuccessful, so a throwing
      // insert leaves the table as it was.
      __insertionAdapterOfKeyHolder.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(KeyHolder data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfKeyHolder.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public KeyHolder get() {
    final String _sql = "SELECT * FROM KeyHolder";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query has no WHERE clause, so every row is selected but only the first is used.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfSessionKey = _cursor.getColumnIndexOrThrow("sessionKey");
      final int _cursorIndexOfPinKey = _cursor.getColumnIndexOrThrow("pinKey");
      final int _cursorIndexOfMasterKey = _cursor.getColumnIndexOrThrow("masterKey");
      final int _cursorIndexOfTrack2Key = _cursor.getColumnIndexOrThrow("track2Key");
      final int _cursorIndexOfBDK = _cursor.getColumnIndexOrThrow("BDK");
      final int _cursorIndexOfIsTestPlatform = _cursor.getColumnIndexOrThrow("isTestPlatform");
      final KeyHolder _result;
      if(_cursor.moveToFirst()) {
        _result = new KeyHolder();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.sessionKey = _cursor.getString(_cursorIndexOfSessionKey);
        _result.pinKey = _cursor.getString(_cursorIndexOfPinKey);
        _result.masterKey = _cursor.getString(_cursorIndexOfMasterKey);
        _result.track2Key = _cursor.getString(_cursorIndexOfTrack2Key);
        _result.BDK = _cursor.getString(_cursorIndexOfBDK);
        final int _tmpIsTestPlatform;
        _tmpIsTestPlatform = _cursor.getInt(_cursorIndexOfIsTestPlatform);
        // Any nonzero integer in isTestPlatform maps to true.
        _result.isTestPlatform = _tmpIsTestPlatform != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Both resources are freed in finally, so an exception from getColumnIndexOrThrow still
      // closes the cursor.
      _cursor.close();
      _statement.release();
    }
  }
}

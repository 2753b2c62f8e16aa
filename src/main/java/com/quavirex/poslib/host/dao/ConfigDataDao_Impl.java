/*
 * Stores and reads ConfigData rows, each an integer id and a nullable data string, through the
 * given Room database. The constructor builds one insert adapter and one delete adapter. save and
 * delete each run one of those adapters inside its own transaction. get runs an unfiltered select,
 * maps only the first row, and returns null when the table is empty.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.ConfigData;

public class ConfigDataDao_Impl implements ConfigDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConfigData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConfigData;

  public ConfigDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert statement replaces any row with the same id. Repeated saves under one id
    // therefore keep a single row, while a new id adds another.
    this.__insertionAdapterOfConfigData = new EntityInsertionAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `ConfigData`(`id`,`data`) VALUES (?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        stmt.bindLong(1, value.id);
        // A null data string is stored as SQL NULL, and get reads it back as null.
        if (value.data == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.data);
        }
      }
    };
    this.__deletionAdapterOfConfigData = new EntityDeletionOrUpdateAdapter<ConfigData>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the data field of the passed object plays no part.
        return "DELETE FROM `ConfigData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConfigData value) {
        stmt.bindLong(1, value.id);
      }
    };
  }

  @Override
  public void save(ConfigData data) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfConfigData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ConfigData data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfConfigData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConfigData get() {
    final String _sql = "SELECT * FROM ConfigData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final ConfigData _result;
      // The select has no ORDER BY, so if several rows exist, SQLite decides which one comes
      // first. An empty table gives null.
      if(_cursor.moveToFirst()) {
        _result = new ConfigData();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.data = _cursor.getString(_cursorIndexOfData);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, so both are freed even if
      // getColumnIndexOrThrow throws.
      _cursor.close();
      _statement.release();
    }
  }
}

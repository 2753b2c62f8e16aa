/*
 * Persists connection settings keyed by an integer id: address, terminal ID, port, sequence number
 * and an SSL flag. The constructor builds one insert adapter and one delete adapter over the
 * database. save and delete each run their adapter inside a transaction that commits only if the
 * statement does not throw. get maps the first row of an unfiltered select into a new
 * ConnectionData through its setters, or returns null for an empty table.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.ConnectionData;

public class ConnectionDataDao_Impl implements ConnectionDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfConnectionData;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfConnectionData;

  public ConnectionDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfConnectionData = new EntityInsertionAdapter<ConnectionData>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 6 follow this column list. Adding a field means changing this list,
        // bind and get together.
        return "INSERT OR REPLACE INTO `ConnectionData`(`id`,`ipAddress`,`terminalID`,`ipPort`,`sequenceNumber`,`isSSL`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectionData value) {
        // A null address or terminal ID is stored as SQL NULL. Port and sequence number are bound
        // with bindLong and read back with getInt.
        stmt.bindLong(1, value.getId());
        if (value.getIpAddress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIpAddress());
        }
        if (value.getTerminalID() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTerminalID());
        }
        stmt.bindLong(4, value.getIpPort());
        stmt.bindLong(5, value.getSequenceNumber());
        final int _tmpIsSSL;
        // SQLite has no boolean type, so the SSL flag is stored as 1 or 0.
        _tmpIsSSL = value.isSSL() ? 1 : 0;
        stmt.bindLong(6, _tmpIsSSL);
      }
    };
    this.__deletionAdapterOfConnectionData = new EntityDeletionOrUpdateAdapter<ConnectionData>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches only on id, so the other fields of the passed object are ignored.
        return "DELETE FROM `ConnectionData` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ConnectionData value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void save(ConnectionData data) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfConnectionData.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so the transaction ends even on failure and rolls back
      // when success was not marked.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(ConnectionData data) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfConnectionData.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public ConnectionData get() {
    final String _sql = "SELECT * FROM ConnectionData";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a column, before
      // any row is read.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfIpAddress = _cursor.getColumnIndexOrThrow("ipAddress");
      final int _cursorIndexOfTerminalID = _cursor.getColumnIndexOrThrow("terminalID");
      final int _cursorIndexOfIpPort = _cursor.getColumnIndexOrThrow("ipPort");
      final int _cursorIndexOfSequenceNumber = _cursor.getColumnIndexOrThrow("sequenceNumber");
      final int _cursorIndexOfIsSSL = _cursor.getColumnIndexOrThrow("isSSL");
      final ConnectionData _result;
      if(_cursor.moveToFirst()) {
        _result = new ConnectionData();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setIpAddress(_cursor.getString(_cursorIndexOfIpAddress));
        _result.setTerminalID(_cursor.getString(_cursorIndexOfTerminalID));
        _result.setIpPort(_cursor.getInt(_cursorIndexOfIpPort));
        _result.setSequenceNumber(_cursor.getInt(_cursorIndexOfSequenceNumber));
        final int _tmpIsSSL;
        _tmpIsSSL = _cursor.getInt(_cursorIndexOfIsSSL);
        // Any nonzero stored value reads as true. For example, 1 turns SSL on and 0 turns it off.
        _result.setSSL(_tmpIsSSL != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query released in finally, even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }
}

/*
 * Stores Beneficiary rows in a Room-managed SQLite table and exposes them as RxJava Flowable
 * streams. The constructor builds two adapters once. The insertion adapter binds data, displayInfo
 * and assigned_product into an INSERT OR IGNORE. The deletion adapter matches rows by the data
 * column alone. Each write runs in its own transaction on the shared RoomDatabase. The two reads
 * prepare their query up front and hand a Callable to RxRoom, which reruns it when the beneficiary
 * table changes and rebuilds the Beneficiary list from the cursor each time.
 */
package com.quavirex.payviceforagents.data.source.local.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;

import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BeneficiaryDao_Impl implements BeneficiaryDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBeneficiary;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBeneficiary;

  public BeneficiaryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfBeneficiary = new EntityInsertionAdapter<Beneficiary>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE makes SQLite skip a row that would break a uniqueness or primary-key
        // constraint, without raising an error, so an existing beneficiary is left unchanged
        // rather than replaced.
        return "INSERT OR IGNORE INTO `Beneficiary`(`data`,`displayInfo`,`assigned_product`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beneficiary value) {
        // bindString does not accept null, so each nullable getter is checked first and SQL NULL
        // is bound in its place.
        if (value.getData() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getData());
        }
        if (value.getDisplayInfo() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDisplayInfo());
        }
        if (value.getAssignedProduct() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAssignedProduct());
        }
      }
    };
    this.__deletionAdapterOfBeneficiary = new EntityDeletionOrUpdateAdapter<Beneficiary>(__db) {
      @Override
      public String createQuery() {
        // Only the data value of the passed object matters here. A Beneficiary with null data
        // binds NULL, and `data = NULL` is never true in SQL, so no row is deleted.
        return "DELETE FROM `Beneficiary` WHERE `data` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Beneficiary value) {
        if (value.getData() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getData());
        }
      }
    };
  }

  @Override
  public void insert(Beneficiary... beneficiary) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
    // block rolls back. A varargs batch is therefore written whole or not at all.
    __db.beginTransaction();
    try {
      // An empty varargs array inserts nothing and still commits an empty transaction.
      __insertionAdapterOfBeneficiary.insert(beneficiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Beneficiary beneficiary) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfBeneficiary.handle(beneficiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Flowable<List<Beneficiary>> getAll() {
    final String _sql = "SELECT * FROM beneficiary";
    // The statement takes no arguments and is pooled. It is returned to the pool in finalize
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Room re-queries whenever the beneficiary table is reported invalidated, so each write
    // through this DAO pushes a fresh list to subscribers.
    return RxRoom.createFlowable(__db, new String[]{"beneficiary"}, new Callable<List<Beneficiary>>() {
      @Override
      public List<Beneficiary> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          // Column positions are looked up by name on every run. getColumnIndexOrThrow throws if
          // the table lacks a column.
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfDisplayInfo = _cursor.getColumnIndexOrThrow("displayInfo");
          final int _cursorIndexOfAssignedProduct = _cursor.getColumnIndexOrThrow("assigned_product");
          // The list is presized to the row count. An empty table yields an empty list, never
          // null.
          final List<Beneficiary> _result = new ArrayList<Beneficiary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Beneficiary _item;
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpDisplayInfo;
            _tmpDisplayInfo = _cursor.getString(_cursorIndexOfDisplayInfo);
            final String _tmpAssignedProduct;
            _tmpAssignedProduct = _cursor.getString(_cursorIndexOfAssignedProduct);
            _item = new Beneficiary(_tmpData,_tmpDisplayInfo,_tmpAssignedProduct);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed even when reading a row throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flowable<List<Beneficiary>> getAll(String product) {
    // LIKE treats product as a pattern. For example, "air%" matches "Airtime", and a bare "_"
    // matches any one character. Without wildcards, it matches whole values, ignoring ASCII case
    // by SQLite default. A null product binds NULL, and LIKE NULL matches no row.
    final String _sql = "SELECT * FROM beneficiary WHERE assigned_product LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The argument is bound once, so every rerun of the Flowable filters by the same product
    // value.
    int _argIndex = 1;
    if (product == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, product);
    }
    return RxRoom.createFlowable(__db, new String[]{"beneficiary"}, new Callable<List<Beneficiary>>() {
      @Override
      public List<Beneficiary> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfDisplayInfo = _cursor.getColumnIndexOrThrow("displayInfo");
          final int _cursorIndexOfAssignedProduct = _cursor.getColumnIndexOrThrow("assigned_product");
          final List<Beneficiary> _result = new ArrayList<Beneficiary>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Beneficiary _item;
            final String _tmpData;
            _tmpData = _cursor.getString(_cursorIndexOfData);
            final String _tmpDisplayInfo;
            _tmpDisplayInfo = _cursor.getString(_cursorIndexOfDisplayInfo);
            final String _tmpAssignedProduct;
            _tmpAssignedProduct = _cursor.getString(_cursorIndexOfAssignedProduct);
            _item = new Beneficiary(_tmpData,_tmpDisplayInfo,_tmpAssignedProduct);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}

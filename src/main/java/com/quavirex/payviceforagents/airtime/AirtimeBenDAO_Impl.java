/*
 * Keeps saved airtime numbers in the airtime_beneficiaries table and serves them per service. The
 * constructor prepares three statements against the given database: an INSERT OR REPLACE, a delete
 * by phone number and a delete of all rows. insert, delete and deleteAll each run one of these
 * inside a transaction. getBeneficiaries returns LiveData that reruns its SELECT whenever Room's
 * invalidation tracker reports a change to the table, so any of the three writes refreshes an
 * observed list without a further call.
 */
package com.quavirex.payviceforagents.airtime;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class AirtimeBenDAO_Impl implements AirtimeBenDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfAirtimeBeneficiaryEntity;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfAirtimeBeneficiaryEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public AirtimeBenDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAirtimeBeneficiaryEntity = new EntityInsertionAdapter<AirtimeBeneficiaryEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE works together with phoneNumber being the table's primary key: saving a
        // number that is already stored overwrites that row's service and name instead of failing.
        return "INSERT OR REPLACE INTO `airtime_beneficiaries`(`service`,`name`,`phoneNumber`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeBeneficiaryEntity value) {
        stmt.bindLong(1, value.getService());
        // A null name or number binds SQL NULL. The table declares these columns NOT NULL with no
        // default, so SQLite rejects such a row and the insert throws.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getPhoneNumber());
        }
      }
    };
    this.__deletionAdapterOfAirtimeBeneficiaryEntity = new EntityDeletionOrUpdateAdapter<AirtimeBeneficiaryEntity>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched on phoneNumber alone, so the entity's service and name play no part,
        // and a number that is not stored deletes nothing.
        return "DELETE FROM `airtime_beneficiaries` WHERE `phoneNumber` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AirtimeBeneficiaryEntity value) {
        if (value.getPhoneNumber() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPhoneNumber());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM airtime_beneficiaries";
        return _query;
      }
    };
  }

  @Override
  public void insert(AirtimeBeneficiaryEntity airtimeBeneficiary) {
    // setTransactionSuccessful is reached only when the write did not throw; otherwise
    // endTransaction rolls the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfAirtimeBeneficiaryEntity.insert(airtimeBeneficiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(AirtimeBeneficiaryEntity airtimeBeneficiary) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfAirtimeBeneficiaryEntity.handle(airtimeBeneficiary);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction and released in finally after
    // endTransaction, so it is handed back even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AirtimeBeneficiaryEntity>> getBeneficiaries(int service) {
    final String _sql = "SELECT * FROM airtime_beneficiaries WHERE service = ?";
    // This pooled query is sized for one argument. The service is bound once here, and the same
    // bound query serves every later recompute.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, service);
    return new ComputableLiveData<List<AirtimeBeneficiaryEntity>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AirtimeBeneficiaryEntity> compute() {
        // The observer is created on the first compute, not when the LiveData is built, and it is
        // registered weakly, so this object's field is what keeps it alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("airtime_beneficiaries") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Marks the data stale so that compute runs again with the same bound service.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each compute opens a new cursor and closes it in finally, so an exception while reading
        // rows still frees it.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter; a missing
          // column throws.
          final int _cursorIndexOfService = _cursor.getColumnIndexOrThrow("service");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfPhoneNumber = _cursor.getColumnIndexOrThrow("phoneNumber");
          // The list is sized to the row count, and no matching rows give an empty list, not null.
          final List<AirtimeBeneficiaryEntity> _result = new ArrayList<AirtimeBeneficiaryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AirtimeBeneficiaryEntity _item;
            final int _tmpService;
            _tmpService = _cursor.getInt(_cursorIndexOfService);
            final String _tmpName;
            _tmpName = _cursor.getString(_cursorIndexOfName);
            final String _tmpPhoneNumber;
            _tmpPhoneNumber = _cursor.getString(_cursorIndexOfPhoneNumber);
            _item = new AirtimeBeneficiaryEntity(_tmpService,_tmpName,_tmpPhoneNumber);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is given back only when this object is finalized, because every
        // recompute still needs it.
        _statement.release();
      }
    }.getLiveData();
  }
}

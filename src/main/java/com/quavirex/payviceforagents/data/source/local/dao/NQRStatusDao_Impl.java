/*
 * Persists NQRStatus records, including a TransactionCoreDetails object that is stored as a single
 * string through Converter, and exposes them newest-id-first as LiveData. Inserts bind the numeric
 * id through nullif so that a zero id is not stored literally, and deletes match by id and report
 * how many rows went. The same Converter instance turns details into text on insert and back into
 * an object on read. getAll registers a table observer lazily so that any write to NQRStatus
 * triggers a fresh query.
 */
package com.quavirex.payviceforagents.data.source.local.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.quavirex.payviceforagents.data.source.local.dto.Converter;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NQRStatusDao_Impl implements NQRStatusDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfNQRStatus;

  /**
   * The converter is created in a field initializer, which runs before the constructor body, so it
   * exists before either adapter can use it.
   */
  private final Converter __converter = new Converter();

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfNQRStatus;

  public NQRStatusDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNQRStatus = new EntityInsertionAdapter<NQRStatus>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL instead of storing 0, which lets the
        // database fill in the id. Any other id, for example 7, is inserted as given, and a clash
        // with an existing key is ignored under OR IGNORE.
        return "INSERT OR IGNORE INTO `NQRStatus`(`id`,`transactionCoreDetails`,`qrCode`,`clientReference`,`specificService`,`serviceType`,`productCode`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NQRStatus value) {
        // The id is a primitive, so it is always bound as a number with no null branch.
        stmt.bindLong(1, value.getId());
        final String _tmp;
        // The details object is flattened to text by the converter. If the converter returns null,
        // the column gets SQL NULL.
        _tmp = __converter.fromTransactionCoreDetails(value.getTransactionCoreDetails());
        if (_tmp == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, _tmp);
        }
        if (value.getQrCode() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQrCode());
        }
        if (value.getClientReference() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getClientReference());
        }
        if (value.getSpecificService() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSpecificService());
        }
        if (value.getServiceType() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServiceType());
        }
        if (value.getProductCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getProductCode());
        }
      }
    };
    this.__deletionAdapterOfNQRStatus = new EntityDeletionOrUpdateAdapter<NQRStatus>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by id, so the other fields of the passed NQRStatus play no part.
        return "DELETE FROM `NQRStatus` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NQRStatus value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insert(NQRStatus nqrStatus) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfNQRStatus.insert(nqrStatus);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int delete(NQRStatus nqrStatus) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed. This is 1 when a row with that id existed and 0
      // otherwise. The count is returned after the commit is flagged, and endTransaction in the
      // finally block then completes it.
      int _total = 0;
      _total +=__deletionAdapterOfNQRStatus.handle(nqrStatus);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<NQRStatus>> getAll() {
    // Rows come back highest id first, for example ids 12, 9, 3.
    final String _sql = "SELECT * FROM NQRStatus order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<NQRStatus>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<NQRStatus> compute() {
        if (_observer == null) {
          // The observer is registered on the first compute only, and it watches the NQRStatus
          // table.
          _observer = new InvalidationTracker.Observer("NQRStatus") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any change to the NQRStatus table schedules compute again, so observers receive
              // the new list.
              invalidate();
            }
          };
          // The tracker keeps only a weak reference, and the _observer field holds the strong one
          // for this LiveData's lifetime.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfTransactionCoreDetails = _cursor.getColumnIndexOrThrow("transactionCoreDetails");
          final int _cursorIndexOfQrCode = _cursor.getColumnIndexOrThrow("qrCode");
          final int _cursorIndexOfClientReference = _cursor.getColumnIndexOrThrow("clientReference");
          final int _cursorIndexOfSpecificService = _cursor.getColumnIndexOrThrow("specificService");
          final int _cursorIndexOfServiceType = _cursor.getColumnIndexOrThrow("serviceType");
          final int _cursorIndexOfProductCode = _cursor.getColumnIndexOrThrow("productCode");
          final List<NQRStatus> _result = new ArrayList<NQRStatus>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final NQRStatus _item;
            final int _tmpId;
            // The id column is read as an int, although inserts bind it as a long.
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final TransactionCoreDetails _tmpTransactionCoreDetails;
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfTransactionCoreDetails);
            // The stored text is turned back into a TransactionCoreDetails by the same converter
            // that produced it on insert.
            _tmpTransactionCoreDetails = __converter.toTransactionCoreDetails(_tmp);
            final String _tmpQrCode;
            _tmpQrCode = _cursor.getString(_cursorIndexOfQrCode);
            final String _tmpClientReference;
            _tmpClientReference = _cursor.getString(_cursorIndexOfClientReference);
            final String _tmpSpecificService;
            _tmpSpecificService = _cursor.getString(_cursorIndexOfSpecificService);
            final String _tmpServiceType;
            _tmpServiceType = _cursor.getString(_cursorIndexOfServiceType);
            final String _tmpProductCode;
            _tmpProductCode = _cursor.getString(_cursorIndexOfProductCode);
            // The arguments follow the constructor's order, which differs from the order the
            // columns were read in only by name, not by position.
            _item = new NQRStatus(_tmpId,_tmpTransactionCoreDetails,_tmpQrCode,_tmpClientReference,_tmpSpecificService,_tmpServiceType,_tmpProductCode);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to Room once this LiveData wrapper is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}

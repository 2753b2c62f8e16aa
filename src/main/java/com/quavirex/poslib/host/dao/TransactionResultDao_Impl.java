/*
 * Persists a 25-column transaction record, keyed by its RRN string, through the given Room
 * database. The constructor builds an insert adapter that binds every column and a delete adapter
 * that binds only RRN. save and delete each run one adapter inside a transaction that rolls back
 * if the statement throws. get selects the whole table and maps the first row into a new
 * TransactionResult, converting the transaction type through PosLibDatabase.Converters, or returns
 * null when the table is empty.
 */
package com.quavirex.poslib.host.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;

import com.quavirex.poslib.host.entities.TransactionResult;

public class TransactionResultDao_Impl implements TransactionResultDao {
  /**
   * This one database is used by both adapters and by the query in get, and every transaction here
   * begins and ends on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfTransactionResult;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfTransactionResult;

  public TransactionResultDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Both adapters are built once per DAO and reused for every save and delete.
    this.__insertionAdapterOfTransactionResult = new EntityInsertionAdapter<TransactionResult>(__db) {
      @Override
      public String createQuery() {
        // REPLACE makes save an upsert on RRN: saving a record whose RRN already exists overwrites
        // that row instead of adding a second. Placeholder positions 1 to 25 follow this column
        // list, so bind must use the same order.
        return "INSERT OR REPLACE INTO `TransactionResult`(`RRN`,`authID`,`STAN`,`PAN`,`transactionType`,`transactionStatus`,`responseCode`,`transactionStatusReason`,`accountType`,`batchNumber`,`merchantID`,`isoTransmissionDateTime`,`terminalID`,`originalForwardingInstitutionCode`,`cardHolderName`,`cardExpiry`,`TSI`,`TVR`,`AID`,`IAD`,`vasTransactionResult`,`amount`,`additionalAmount`,`longDateTime`,`isRolledBack`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResult value) {
        // Each nullable string follows the same pattern: null binds SQL NULL, and anything else
        // binds as text.
        if (value.RRN == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.RRN);
        }
        if (value.authID == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.authID);
        }
        if (value.STAN == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.STAN);
        }
        if (value.PAN == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.PAN);
        }
        final String _tmpTransactionType;
        // The enum goes through the converter the database class registers, so it is stored as its
        // constant name, or as NULL when the type is null.
        _tmpTransactionType = PosLibDatabase.Converters.fromTransactionType(value.transactionType);
        if (_tmpTransactionType == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmpTransactionType);
        }
        if (value.transactionStatus == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.transactionStatus);
        }
        if (value.responseCode == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.responseCode);
        }
        if (value.transactionStatusReason == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.transactionStatusReason);
        }
        if (value.accountType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.accountType);
        }
        if (value.batchNumber == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.batchNumber);
        }
        if (value.merchantID == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.merchantID);
        }
        if (value.isoTransmissionDateTime == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.isoTransmissionDateTime);
        }
        if (value.terminalID == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.terminalID);
        }
        if (value.originalForwardingInstitutionCode == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.originalForwardingInstitutionCode);
        }
        if (value.cardHolderName == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.cardHolderName);
        }
        if (value.cardExpiry == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.cardExpiry);
        }
        if (value.TSI == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.TSI);
        }
        if (value.TVR == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.TVR);
        }
        if (value.AID == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.AID);
        }
        if (value.IAD == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.IAD);
        }
        if (value.vasTransactionResult == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.vasTransactionResult);
        }
        // These three fields are bound with bindLong and no null check, and get reads them back
        // with getLong.
        stmt.bindLong(22, value.amount);
        stmt.bindLong(23, value.additionalAmount);
        stmt.bindLong(24, value.longDateTime);
        final int _tmpIsRolledBack;
        // The rolled-back flag is read through isRolledBack() and stored as 1 when true and 0 when
        // false.
        _tmpIsRolledBack = value.isRolledBack() ? 1 : 0;
        stmt.bindLong(25, _tmpIsRolledBack);
      }
    };
    this.__deletionAdapterOfTransactionResult = new EntityDeletionOrUpdateAdapter<TransactionResult>(__db) {
      @Override
      public String createQuery() {
        // Only RRN identifies the row to delete; every other field of the passed record is
        // ignored.
        return "DELETE FROM `TransactionResult` WHERE `RRN` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TransactionResult value) {
        // A null RRN binds NULL, and RRN = NULL matches no row in SQL, so such a delete removes
        // nothing.
        if (value.RRN == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.RRN);
        }
      }
    };
  }

  @Override
  public void save(TransactionResult data) {
    // setTransactionSuccessful is reached only if insert returns normally; otherwise
    // endTransaction rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTransactionResult.insert(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(TransactionResult data) {
    // This follows the same pattern as save: the delete is committed only if handle returns
    // without throwing.
    __db.beginTransaction();
    try {
      __deletionAdapterOfTransactionResult.handle(data);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TransactionResult get() {
    final String _sql = "SELECT * FROM TransactionResult";
    // acquire takes a statement with zero bound arguments from Room's pool. It must be released,
    // which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up by name once, before reading, so the mapping does not depend
      // on the table's column order. A missing column throws IllegalArgumentException.
      final int _cursorIndexOfRRN = _cursor.getColumnIndexOrThrow("RRN");
      final int _cursorIndexOfAuthID = _cursor.getColumnIndexOrThrow("authID");
      final int _cursorIndexOfSTAN = _cursor.getColumnIndexOrThrow("STAN");
      final int _cursorIndexOfPAN = _cursor.getColumnIndexOrThrow("PAN");
      final int _cursorIndexOfTransactionType = _cursor.getColumnIndexOrThrow("transactionType");
      final int _cursorIndexOfTransactionStatus = _cursor.getColumnIndexOrThrow("transactionStatus");
      final int _cursorIndexOfResponseCode = _cursor.getColumnIndexOrThrow("responseCode");
      final int _cursorIndexOfTransactionStatusReason = _cursor.getColumnIndexOrThrow("transactionStatusReason");
      final int _cursorIndexOfAccountType = _cursor.getColumnIndexOrThrow("accountType");
      final int _cursorIndexOfBatchNumber = _cursor.getColumnIndexOrThrow("batchNumber");
      final int _cursorIndexOfMerchantID = _cursor.getColumnIndexOrThrow("merchantID");
      final int _cursorIndexOfIsoTransmissionDateTime = _cursor.getColumnIndexOrThrow("isoTransmissionDateTime");
      final int _cursorIndexOfTerminalID = _cursor.getColumnIndexOrThrow("terminalID");
      final int _cursorIndexOfOriginalForwardingInstitutionCode = _cursor.getColumnIndexOrThrow("originalForwardingInstitutionCode");
      final int _cursorIndexOfCardHolderName = _cursor.getColumnIndexOrThrow("cardHolderName");
      final int _cursorIndexOfCardExpiry = _cursor.getColumnIndexOrThrow("cardExpiry");
      final int _cursorIndexOfTSI = _cursor.getColumnIndexOrThrow("TSI");
      final int _cursorIndexOfTVR = _cursor.getColumnIndexOrThrow("TVR");
      final int _cursorIndexOfAID = _cursor.getColumnIndexOrThrow("AID");
      final int _cursorIndexOfIAD = _cursor.getColumnIndexOrThrow("IAD");
      final int _cursorIndexOfVasTransactionResult = _cursor.getColumnIndexOrThrow("vasTransactionResult");
      final int _cursorIndexOfAmount = _cursor.getColumnIndexOrThrow("amount");
      final int _cursorIndexOfAdditionalAmount = _cursor.getColumnIndexOrThrow("additionalAmount");
      final int _cursorIndexOfLongDateTime = _cursor.getColumnIndexOrThrow("longDateTime");
      final int _cursorIndexOfIsRolledBack = _cursor.getColumnIndexOrThrow("isRolledBack");
      final TransactionResult _result;
      // The select has no ORDER BY, so with several rows SQLite decides which record comes first.
      // An empty table yields null.
      if(_cursor.moveToFirst()) {
        _result = new TransactionResult();
        _result.RRN = _cursor.getString(_cursorIndexOfRRN);
        _result.authID = _cursor.getString(_cursorIndexOfAuthID);
        _result.STAN = _cursor.getString(_cursorIndexOfSTAN);
        _result.PAN = _cursor.getString(_cursorIndexOfPAN);
        final String _tmpTransactionType;
        _tmpTransactionType = _cursor.getString(_cursorIndexOfTransactionType);
        // The stored name is turned back into the enum. A NULL column gives a null type, and a
        // name with no matching constant throws from valueOf.
        _result.transactionType = PosLibDatabase.Converters.toTransactionType(_tmpTransactionType);
        _result.transactionStatus = _cursor.getString(_cursorIndexOfTransactionStatus);
        _result.responseCode = _cursor.getString(_cursorIndexOfResponseCode);
        _result.transactionStatusReason = _cursor.getString(_cursorIndexOfTransactionStatusReason);
        _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
        _result.batchNumber = _cursor.getString(_cursorIndexOfBatchNumber);
        _result.merchantID = _cursor.getString(_cursorIndexOfMerchantID);
        _result.isoTransmissionDateTime = _cursor.getString(_cursorIndexOfIsoTransmissionDateTime);
        _result.terminalID = _cursor.getString(_cursorIndexOfTerminalID);
        _result.originalForwardingInstitutionCode = _cursor.getString(_cursorIndexOfOriginalForwardingInstitutionCode);
        _result.cardHolderName = _cursor.getString(_cursorIndexOfCardHolderName);
        _result.cardExpiry = _cursor.getString(_cursorIndexOfCardExpiry);
        _result.TSI = _cursor.getString(_cursorIndexOfTSI);
        _result.TVR = _cursor.getString(_cursorIndexOfTVR);
        _result.AID = _cursor.getString(_cursorIndexOfAID);
        _result.IAD = _cursor.getString(_cursorIndexOfIAD);
        _result.vasTransactionResult = _cursor.getString(_cursorIndexOfVasTransactionResult);
        // amount, additionalAmount and longDateTime come back as longs, matching the bindLong used
        // on save.
        _result.amount = _cursor.getLong(_cursorIndexOfAmount);
        _result.additionalAmount = _cursor.getLong(_cursorIndexOfAdditionalAmount);
        _result.longDateTime = _cursor.getLong(_cursorIndexOfLongDateTime);
        final int _tmpIsRolledBack;
        _tmpIsRolledBack = _cursor.getInt(_cursorIndexOfIsRolledBack);
        // Any nonzero value marks the record rolled back: 1 gives true and 0 gives false.
        _result.setRolledBack(_tmpIsRolledBack != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and pooled statement are freed in finally, even if getColumnIndexOrThrow or the
      // type conversion throws.
      _cursor.close();
      _statement.release();
    }
  }
}

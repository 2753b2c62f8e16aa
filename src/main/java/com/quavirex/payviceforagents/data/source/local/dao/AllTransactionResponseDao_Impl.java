/*
 * Saves and reads the payment history. Each row flattens a transaction, its optional core details,
 * its optional VAS response and that response's optional card result into one wide row. Every
 * delete and query is limited to one wallet id. The fixed-text deletes reuse shared statements
 * through __updateDelete, while the list-based ones build their IN clause on each call. Every read
 * returns LiveData from __liveList, which reruns its query whenever PayviceTransactions changes
 * and rebuilds each row with __entityCursorConverter, whose all-NULL checks undo the NULL filling
 * done by the insert binding.
 */
package com.quavirex.payviceforagents.data.source.local.dao;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.dto.VASResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.models.CardResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Room implementation of AllTransactionResponseDao over PayviceTransactions. The column order is
 * the one of the CREATE statement in AppDB_Impl; the row reading and the per-column binding that
 * Room repeats in each method are shared here.
 */
public class AllTransactionResponseDao_Impl implements AllTransactionResponseDao {
  private final RoomDatabase __db;

  /**
   * The single writer of rows. With OR ABORT, an insert that breaks a table constraint fails
   * rather than replacing a row.
   */
  private final EntityInsertionAdapter __insertionAdapterOfAllTransactionResponse;

  /**
   * Each shared statement is compiled once, lent out by acquire, and handed back by __updateDelete
   * after it runs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteTransactionByDateRangeAndType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVasTransaction;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllTransactions;

  private final SharedSQLiteStatement __preparedStmtOfDeleteTransactionType;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDateRange;

  public AllTransactionResponseDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfAllTransactionResponse = new EntityInsertionAdapter<AllTransactionResponse>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends NULL for an id of 0 so that the database assigns the key; a non-zero
        // id is inserted as given.
        return "INSERT OR ABORT INTO `PayviceTransactions`(`id`,`service`,`serviceType`,`transactionStatus`,`payvice_amount`,`payvice_customerName`,`payvice_identity`,`payvice_phone`,`payvice_category`,`payvice_date`,`payvice_walletId`,`payvice_convenienceFee`,`payvice_paymentMethod`,`payvice_sdate`,`payvice_email`,`message`,`reference`,`sequence`,`serviceWorth`,`valueReleased`,`hasTokenList`,`address`,`card_terminalID`,`card_authID`,`card_stan`,`card_rrn`,`card_cardholderName`,`card_pan`,`card_expiryDate`,`card_amount`,`card_additionalAmount`,`card_transactionType`,`card_responseCode`,`card_isApproved`,`card_transactionStatus`,`card_transactionStatusReason`,`card_accountType`,`card_merchantId`,`card_OFIC`,`card_ISODateTime`,`card_merchantTid`,`card_mcc`,`card_merchantName`,`card_mti`,`card_validationMethod`,`card_ps`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllTransactionResponse value) {
        // Parameter groups follow the column list: 1 is the id, 2 to 4 the top-level fields, 5 to
        // 15 the core details, 16 to 22 the VAS response, and 23 to 46 the card.
        stmt.bindLong(1, value.getId());
        bindString(stmt, 2, value.getService());
        bindString(stmt, 3, value.getServiceType());
        bindString(stmt, 4, value.getTransactionStatus());
        final TransactionCoreDetails _tmpTransactionCore = value.getTransactionCore();
        // With no core details, all eleven columns 5 to 15 get NULL, which the reader turns back
        // into a null core.
        if(_tmpTransactionCore != null) {
          bindString(stmt, 5, _tmpTransactionCore.getAmount());
          bindString(stmt, 6, _tmpTransactionCore.getCustomerName());
          bindString(stmt, 7, _tmpTransactionCore.getIdentity());
          bindString(stmt, 8, _tmpTransactionCore.getPhone());
          bindString(stmt, 9, _tmpTransactionCore.getCategory());
          // The date is bound as a number, never NULL, so a stored core always reads back as a
          // core even if all its text fields are null.
          stmt.bindLong(10, _tmpTransactionCore.getDate());
          bindString(stmt, 11, _tmpTransactionCore.getWalletId());
          bindString(stmt, 12, _tmpTransactionCore.getConvenienceFee());
          bindString(stmt, 13, _tmpTransactionCore.getPaymentMethod());
          bindString(stmt, 14, _tmpTransactionCore.getSdate());
          bindString(stmt, 15, _tmpTransactionCore.getEmail());
        } else {
          bindNulls(stmt, 5, 15);
        }
        final VASResponse _tmpVasResponse = value.getVasResponse();
        if(_tmpVasResponse != null) {
          bindString(stmt, 16, _tmpVasResponse.getMessage());
          bindString(stmt, 17, _tmpVasResponse.getReference());
          bindString(stmt, 18, _tmpVasResponse.getSequence());
          bindString(stmt, 19, _tmpVasResponse.getServiceWorth());
          bindString(stmt, 20, _tmpVasResponse.getValueReleased());
          // Booleans are stored as 1 or 0, and the reader takes any non-zero value as true.
          stmt.bindLong(21, _tmpVasResponse.getHasTokenList() ? 1 : 0);
          bindString(stmt, 22, _tmpVasResponse.getAddress());
          final CardResult _tmpCard = _tmpVasResponse.getCard();
          // With no card, its 24 columns 23 to 46 get NULL while the VAS fields above are still
          // written.
          if(_tmpCard != null) {
            bindString(stmt, 23, _tmpCard.getTerminalID());
            bindString(stmt, 24, _tmpCard.getAuthID());
            bindString(stmt, 25, _tmpCard.getStan());
            bindString(stmt, 26, _tmpCard.getRrn());
            bindString(stmt, 27, _tmpCard.getCardholderName());
            bindString(stmt, 28, _tmpCard.getPan());
            bindString(stmt, 29, _tmpCard.getExpiryDate());
            stmt.bindLong(30, _tmpCard.getAmount());
            stmt.bindLong(31, _tmpCard.getAdditionalAmount());
            bindString(stmt, 32, _tmpCard.getTransactionType());
            bindString(stmt, 33, _tmpCard.getResponseCode());
            stmt.bindLong(34, _tmpCard.isApproved() ? 1 : 0);
            bindString(stmt, 35, _tmpCard.getTransactionStatus());
            bindString(stmt, 36, _tmpCard.getTransactionStatusReason());
            bindString(stmt, 37, _tmpCard.getAccountType());
            bindString(stmt, 38, _tmpCard.getMerchantId());
            bindString(stmt, 39, _tmpCard.getOFIC());
            bindString(stmt, 40, _tmpCard.getISODateTime());
            bindString(stmt, 41, _tmpCard.getMerchantTid());
            stmt.bindLong(42, _tmpCard.getMcc());
            bindString(stmt, 43, _tmpCard.getMerchantName());
            stmt.bindLong(44, _tmpCard.getMti());
            bindString(stmt, 45, _tmpCard.getValidationMethod());
            stmt.bindLong(46, _tmpCard.getPs());
          } else {
            bindNulls(stmt, 23, 46);
          }
        } else {
          // The card sits inside the VAS response, so a missing response nulls both groups:
          // columns 16 to 46, 31 in all.
          bindNulls(stmt, 16, 46);
        }
      }
    };
    // Both date bounds are inclusive, and the arguments bind in the order service, minimum date,
    // maximum date, wallet id.
    this.__preparedStmtOfDeleteTransactionByDateRangeAndType = __sharedStatement("Delete from PayviceTransactions where service == ? and  payvice_date >= ? and payvice_date <= ?  and payvice_walletId =?");
    // Rows with a non-null message count as VAS transactions, here and in getAllVasTransactions.
    this.__preparedStmtOfDeleteAllVasTransaction = __sharedStatement("Delete from PayviceTransactions where message is not null and payvice_walletId =?");
    this.__preparedStmtOfDeleteAllTransactions = __sharedStatement("Delete from PayviceTransactions where payvice_walletId =?");
    this.__preparedStmtOfDeleteTransactionType = __sharedStatement("Delete from PayviceTransactions where service= ? and payvice_walletId =?");
    this.__preparedStmtOfDeleteDateRange = __sharedStatement("Delete from PayviceTransactions where payvice_date  >=  ? and  payvice_date  <= ? and payvice_walletId =?");
  }

  @Override
  public long saveTransactionResult(AllTransactionResponse allTransactionResponse) {
    __db.beginTransaction();
    try {
      // Returns the row id of the new row, which for an id of 0 is the one the database assigned.
      // A failed insert throws, and the transaction is rolled back.
      long _result = __insertionAdapterOfAllTransactionResponse.insertAndReturnId(allTransactionResponse);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteTransactionByDateRangeAndType(long minDate, long maxDate, String transType, String walletId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTransactionByDateRangeAndType.acquire();
    // Binding order must match the placeholders. transType filters the service column, and the
    // dates compare numerically against payvice_date.
    bindString(_stmt, 1, transType);
    _stmt.bindLong(2, minDate);
    _stmt.bindLong(3, maxDate);
    bindString(_stmt, 4, walletId);
    // Returns the number of deleted rows, which is 0 when nothing matched.
    return __updateDelete(_stmt, __preparedStmtOfDeleteTransactionByDateRangeAndType);
  }

  @Override
  public int deleteAllVasTransaction(String walletId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVasTransaction.acquire();
    // A null wallet id binds NULL, and "= NULL" matches no row in SQL, so nothing is deleted.
    bindString(_stmt, 1, walletId);
    return __updateDelete(_stmt, __preparedStmtOfDeleteAllVasTransaction);
  }

  @Override
  public int deleteAllTransactions(String walletId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllTransactions.acquire();
    bindString(_stmt, 1, walletId);
    return __updateDelete(_stmt, __preparedStmtOfDeleteAllTransactions);
  }

  @Override
  public int deleteTransactionType(String transType, String walletId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTransactionType.acquire();
    // transType is matched against the service column.
    bindString(_stmt, 1, transType);
    bindString(_stmt, 2, walletId);
    return __updateDelete(_stmt, __preparedStmtOfDeleteTransactionType);
  }

  @Override
  public int deleteDateRange(long startDate, long endDate, String walletId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDateRange.acquire();
    // Both ends are inclusive, so equal start and end dates remove only rows at exactly that
    // value.
    _stmt.bindLong(1, startDate);
    _stmt.bindLong(2, endDate);
    bindString(_stmt, 3, walletId);
    return __updateDelete(_stmt, __preparedStmtOfDeleteDateRange);
  }

  @Override
  public int deleteVasTransactionType(List<String> transTypes, String walletId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Delete from PayviceTransactions where service in (");
    final int _inputSize = transTypes.size();
    // Adds one placeholder per entry. For example, two types give "service in (?,?) and
    // payvice_walletId =?". An empty list gives "in ()", which SQLite accepts and never matches.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") and payvice_walletId =");
    _stringBuilder.append("?");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call, because the number of placeholders changes with the list size.
    SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : transTypes) {
      bindString(_stmt, _argIndex, _item);
      _argIndex ++;
    }
    // The wallet id comes after the last IN placeholder; with two types it binds at index 3.
    bindString(_stmt, 1 + _inputSize, walletId);
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getTransactionsByTransactionType(String transType, String walletId) {
    // The second argument to acquire is the number of arguments bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where service == ? and payvice_walletId =? order by payvice_date desc", 2);
    bindString(_statement, 1, transType);
    bindString(_statement, 2, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getTransactionsByService(String service, String walletId) {
    // The same filter as getTransactionsByTransactionType, but ordered by newest id rather than
    // newest date.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where service == ? and payvice_walletId =? order by id desc", 2);
    bindString(_statement, 1, service);
    bindString(_statement, 2, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getTransactionByDateRange(long minDate, long maxDate, String walletId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where payvice_date >= ? and payvice_date <= ?  and payvice_walletId =? order by payvice_date desc", 3);
    _statement.bindLong(1, minDate);
    _statement.bindLong(2, maxDate);
    bindString(_statement, 3, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> findEODTransactionType(long minDate, long maxDate, String transType, String walletId) {
    // The same filter as the range delete above: one service and a date range with both ends
    // inclusive, newest date first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where service == ? and  payvice_date >= ? and payvice_date <= ? and payvice_walletId =? order  by payvice_date desc", 4);
    bindString(_statement, 1, transType);
    _statement.bindLong(2, minDate);
    _statement.bindLong(3, maxDate);
    bindString(_statement, 4, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getTransactionsByTransactionTypes(List<String> transType, String walletId) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("Select * from PayviceTransactions where service in (");
    final int _inputSize = transType.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")  and payvice_walletId =");
    _stringBuilder.append("?");
    _stringBuilder.append(" order by payvice_date desc");
    final String _sql = _stringBuilder.toString();
    // The argument count is the IN entries plus the wallet id; for example, three types give 4
    // arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : transType) {
      bindString(_statement, _argIndex, _item);
      _argIndex ++;
    }
    bindString(_statement, 1 + _inputSize, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getAllVasTransactions(String walletId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where message is not null and payvice_walletId =? order  by payvice_date desc", 1);
    bindString(_statement, 1, walletId);
    return __liveList(_statement);
  }

  @Override
  public LiveData<List<AllTransactionResponse>> getAllTransactions(String walletId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("Select * from PayviceTransactions where payvice_walletId =?  order by payvice_date desc", 1);
    bindString(_statement, 1, walletId);
    return __liveList(_statement);
  }

  /**
   * Wraps fixed SQL in a SharedSQLiteStatement. The SQL is compiled on first acquire and reused by
   * later calls while no other caller holds it.
   */
  private SharedSQLiteStatement __sharedStatement(final String _query) {
    return new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return _query;
      }
    };
  }

  /**
   * Callers bind every argument before calling. The delete runs inside a transaction and returns
   * the rows affected. The release in finally comes after endTransaction, so a delete that throws
   * still returns the statement to its owner.
   */
  private int __updateDelete(SupportSQLiteStatement _stmt, SharedSQLiteStatement _shared) {
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      _shared.release(_stmt);
    }
  }

  /**
   * The returned LiveData owns the query. It reuses the query on every recompute and releases it
   * only on finalize, so callers must not release it themselves.
   */
  private LiveData<List<AllTransactionResponse>> __liveList(final RoomSQLiteQuery _statement) {
    return new ComputableLiveData<List<AllTransactionResponse>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<AllTransactionResponse> compute() {
        // Registered weakly on the first compute. Any change to PayviceTransactions, from this DAO
        // or from any other writer, reruns the query.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("PayviceTransactions") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // A new cursor is opened for each recompute and closed in finally, even if building a row
        // throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // No matching rows give an empty list, not null.
          final List<AllTransactionResponse> _result = new ArrayList<AllTransactionResponse>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            _result.add(__entityCursorConverter(_cursor));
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
    }.getLiveData();
  }

  /**
   * A group whose columns are all NULL comes back as a null object; a group with at least one
   * non-null column is rebuilt in full.
   */
  private AllTransactionResponse __entityCursorConverter(Cursor _cursor) {
    final TransactionCoreDetails _tmpTransactionCore;
    if (! (allNull(_cursor, "payvice_amount", "payvice_customerName", "payvice_identity", "payvice_phone", "payvice_category", "payvice_date", "payvice_walletId", "payvice_convenienceFee", "payvice_paymentMethod", "payvice_sdate", "payvice_email"))) {
      _tmpTransactionCore = new TransactionCoreDetails(text(_cursor, "payvice_amount"), text(_cursor, "payvice_customerName"), text(_cursor, "payvice_identity"), text(_cursor, "payvice_phone"), text(_cursor, "payvice_category"), number(_cursor, "payvice_date"), text(_cursor, "payvice_walletId"), text(_cursor, "payvice_convenienceFee"), text(_cursor, "payvice_paymentMethod"), text(_cursor, "payvice_sdate"), text(_cursor, "payvice_email"));
    } else {
      _tmpTransactionCore = null;
    }
    final CardResult _tmpCard;
    if (! (allNull(_cursor, "card_terminalID", "card_authID", "card_stan", "card_rrn", "card_cardholderName", "card_pan", "card_expiryDate", "card_amount", "card_additionalAmount", "card_transactionType", "card_responseCode", "card_isApproved", "card_transactionStatus", "card_transactionStatusReason", "card_accountType", "card_merchantId", "card_OFIC", "card_ISODateTime", "card_merchantTid", "card_mcc", "card_merchantName", "card_mti", "card_validationMethod", "card_ps"))) {
      _tmpCard = new CardResult(text(_cursor, "card_terminalID"), text(_cursor, "card_authID"), text(_cursor, "card_stan"), text(_cursor, "card_rrn"), text(_cursor, "card_cardholderName"), text(_cursor, "card_pan"), text(_cursor, "card_expiryDate"), number(_cursor, "card_amount"), number(_cursor, "card_additionalAmount"), text(_cursor, "card_transactionType"), text(_cursor, "card_responseCode"), number(_cursor, "card_isApproved") != 0, text(_cursor, "card_transactionStatus"), text(_cursor, "card_transactionStatusReason"), text(_cursor, "card_accountType"), text(_cursor, "card_merchantId"), text(_cursor, "card_OFIC"), text(_cursor, "card_ISODateTime"), text(_cursor, "card_merchantTid"), (int) number(_cursor, "card_mcc"), text(_cursor, "card_merchantName"), (int) number(_cursor, "card_mti"), text(_cursor, "card_validationMethod"), (int) number(_cursor, "card_ps"));
    } else {
      _tmpCard = null;
    }
    final VASResponse _tmpVasResponse;
    // The VAS response is rebuilt whenever a card was found, even if its own seven columns are all
    // NULL, because the card can only be reached through it.
    if (! (_tmpCard == null && allNull(_cursor, "message", "reference", "sequence", "serviceWorth", "valueReleased", "hasTokenList", "address"))) {
      _tmpVasResponse = new VASResponse(text(_cursor, "message"), text(_cursor, "reference"), text(_cursor, "sequence"), text(_cursor, "serviceWorth"), text(_cursor, "valueReleased"), number(_cursor, "hasTokenList") != 0, text(_cursor, "address"), _tmpCard);
    } else {
      _tmpVasResponse = null;
    }
    return new AllTransactionResponse(number(_cursor, "id"), text(_cursor, "service"), text(_cursor, "serviceType"), text(_cursor, "transactionStatus"), _tmpTransactionCore, _tmpVasResponse);
  }

  /**
   * Returns false at the first non-null column and true only when every named column is NULL, or
   * when no names are given. A name the cursor lacks throws.
   */
  private static boolean allNull(Cursor _cursor, String... _columns) {
    for (String _column : _columns) {
      if (!_cursor.isNull(_cursor.getColumnIndexOrThrow(_column))) {
        return false;
      }
    }
    return true;
  }

  private static String text(Cursor _cursor, String _column) {
    return _cursor.getString(_cursor.getColumnIndexOrThrow(_column));
  }

  /**
   * Serves both integer and boolean columns. Callers narrow mcc, mti and ps to int and compare the
   * flags with 0.
   */
  private static long number(Cursor _cursor, String _column) {
    return _cursor.getLong(_cursor.getColumnIndexOrThrow(_column));
  }

  /**
   * Typed as SupportSQLiteProgram so that it binds both compiled statements and RoomSQLiteQuery
   * objects. A null value becomes SQL NULL, which equals nothing in the WHERE clauses above.
   */
  private static void bindString(android.arch.persistence.db.SupportSQLiteProgram _stmt, int _index, String _value) {
    if (_value == null) {
      _stmt.bindNull(_index);
    } else {
      _stmt.bindString(_index, _value);
    }
  }

  /**
   * Binds NULL from _from to _to with both ends inclusive; for example, 5 to 15 covers eleven
   * columns.
   */
  private static void bindNulls(SupportSQLiteStatement _stmt, int _from, int _to) {
    for (int _i = _from; _i <= _to; _i++) {
      _stmt.bindNull(_i);
    }
  }
}

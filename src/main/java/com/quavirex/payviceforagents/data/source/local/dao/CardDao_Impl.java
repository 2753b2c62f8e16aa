/*
 * Keeps saved Card rows in a Room-managed SQLite table and offers the full set both as LiveData
 * and as an RxJava Flowable. The constructor builds the insertion adapter, which writes all five
 * card columns with INSERT OR IGNORE, and the deletion adapter, which matches on card_pan alone.
 * insert, delete and deleteAll each wrap their adapter call in a transaction on the shared
 * RoomDatabase. Both reads run the same SELECT and copy each cursor row into a new Card through
 * its public fields. They differ only in how table changes trigger a new result.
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
import android.arch.persistence.room.RxRoom;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.quavirex.payviceforagents.data.source.local.entitiy.Card;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public class CardDao_Impl implements CardDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCard;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCard;

  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCard = new EntityInsertionAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // A card that conflicts with an existing row on a uniqueness or primary-key constraint is
        // skipped silently instead of overwriting the stored one.
        return "INSERT OR IGNORE INTO `Card`(`card_holder`,`card_pan`,`card_expiry_month`,`card_expiry_year`,`card_verification_code`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        // Card exposes public fields rather than getters. Each one is null-checked because
        // bindString does not accept null.
        if (value.cardHolder == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.cardHolder);
        }
        if (value.PAN == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.PAN);
        }
        if (value.expiryMonth == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.expiryMonth);
        }
        if (value.expiryYear == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.expiryYear);
        }
        if (value.CVV == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.CVV);
        }
      }
    };
    this.__deletionAdapterOfCard = new EntityDeletionOrUpdateAdapter<Card>(__db) {
      @Override
      public String createQuery() {
        // Deletion keys on the PAN only. A Card whose PAN is null binds NULL, and `card_pan =
        // NULL` matches no row.
        return "DELETE FROM `Card` WHERE `card_pan` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Card value) {
        if (value.PAN == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.PAN);
        }
      }
    };
  }

  @Override
  public void insert(Card card) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCard.insert(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(Card card) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCard.handle(card);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(List<? extends Card> cards) {
    __db.beginTransaction();
    try {
      // handleMultiple runs the delete once per card inside this single transaction, so either all
      // matching cards go or, on an exception, none do. An empty list deletes nothing. The
      // affected-row count it returns is dropped.
      __deletionAdapterOfCard.handleMultiple(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<Card>> getAll() {
    final String _sql = "SELECT * FROM  card";
    // This pooled statement has no arguments and is released in finalize once the LiveData wrapper
    // is collected.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute off the main thread when first observed, and again after
    // each invalidate() call.
    return new ComputableLiveData<List<Card>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Card> compute() {
        // The observer is created on the first compute only. The null check stops every recompute
        // from registering another one.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("card") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // A change to the card table marks the data stale, which schedules compute again and
              // posts the new list.
              invalidate();
            }
          };
          // The tracker holds this observer weakly. The _observer field keeps it reachable for as
          // long as this LiveData object lives.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCardHolder = _cursor.getColumnIndexOrThrow("card_holder");
          final int _cursorIndexOfPAN = _cursor.getColumnIndexOrThrow("card_pan");
          final int _cursorIndexOfExpiryMonth = _cursor.getColumnIndexOrThrow("card_expiry_month");
          final int _cursorIndexOfExpiryYear = _cursor.getColumnIndexOrThrow("card_expiry_year");
          final int _cursorIndexOfCVV = _cursor.getColumnIndexOrThrow("card_verification_code");
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            // Unlike Beneficiary, Card is built empty and filled field by field. A NULL column
            // leaves the field null.
            _item = new Card();
            _item.cardHolder = _cursor.getString(_cursorIndexOfCardHolder);
            _item.PAN = _cursor.getString(_cursorIndexOfPAN);
            _item.expiryMonth = _cursor.getString(_cursorIndexOfExpiryMonth);
            _item.expiryYear = _cursor.getString(_cursorIndexOfExpiryYear);
            _item.CVV = _cursor.getString(_cursorIndexOfCVV);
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
    }.getLiveData();
  }

  @Override
  public Flowable<List<Card>> rxGetAll() {
    final String _sql = "SELECT * FROM  card";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // This is the same query and row mapping as getAll, but RxRoom reruns it on each card table
    // change and emits the result to subscribers.
    return RxRoom.createFlowable(__db, new String[]{"card"}, new Callable<List<Card>>() {
      @Override
      public List<Card> call() throws Exception {
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfCardHolder = _cursor.getColumnIndexOrThrow("card_holder");
          final int _cursorIndexOfPAN = _cursor.getColumnIndexOrThrow("card_pan");
          final int _cursorIndexOfExpiryMonth = _cursor.getColumnIndexOrThrow("card_expiry_month");
          final int _cursorIndexOfExpiryYear = _cursor.getColumnIndexOrThrow("card_expiry_year");
          final int _cursorIndexOfCVV = _cursor.getColumnIndexOrThrow("card_verification_code");
          final List<Card> _result = new ArrayList<Card>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Card _item;
            _item = new Card();
            _item.cardHolder = _cursor.getString(_cursorIndexOfCardHolder);
            _item.PAN = _cursor.getString(_cursorIndexOfPAN);
            _item.expiryMonth = _cursor.getString(_cursorIndexOfExpiryMonth);
            _item.expiryYear = _cursor.getString(_cursorIndexOfExpiryYear);
            _item.CVV = _cursor.getString(_cursorIndexOfCVV);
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

package com.quavirex.poslib.host.dao;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

/** save/delete/get of a table that holds one row; get() gets its query in each subinterface. */
public interface SingletonDataDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(T data);

    @Delete
    void delete(T data);

    T get();
}

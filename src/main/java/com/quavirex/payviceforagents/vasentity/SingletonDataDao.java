package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;

/**
 * Basics DAO(Data access object) Interface that abstracts CRUD operations.
 * the generic parameter methods used to decrease some boilerplate codes.
 *
 */

public interface SingletonDataDao<T> {

    /**
     * Insert data in database
     * @param  data The object to be saved in the database
     * */

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(T data);

    /**
     * Room deletes by primary key. get() has no query here, so each subinterface must annotate it
     * with one.
     */
    @Delete
    void delete(T data);

    /**
     * Get the data stored in the room database
     * */

    T get();

}

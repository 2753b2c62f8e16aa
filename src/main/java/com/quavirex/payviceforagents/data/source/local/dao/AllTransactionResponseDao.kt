/*
 * Reads and deletes rows of the PayviceTransactions table, and every query is restricted to one
 * payvice_walletId so histories from different wallets never mix. Select queries return LiveData,
 * which Room refreshes whenever the table changes. The delete and insert methods are plain
 * blocking calls, so they must run off the main thread.
 */
package com.quavirex.payviceforagents.data.source.local.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse

@Dao
interface AllTransactionResponseDao {

    /**
     * Identical filter to getTransactionsByService, but this one sorts newest date first while the
     * other sorts by descending id.
     */
    @Query("Select * from PayviceTransactions where service == :transType and payvice_walletId =:walletId order by payvice_date desc")
    fun getTransactionsByTransactionType(transType: String,walletId:String): LiveData<List<AllTransactionResponse>>

    @Query("Select * from PayviceTransactions where service == :service and payvice_walletId =:walletId order by id desc")
    fun getTransactionsByService(service: String,walletId:String): LiveData<List<AllTransactionResponse>>

    /**
     * Both bounds are inclusive. For example, minDate 1000 and maxDate 2000 return rows dated
     * 1000, 1500 and 2000, but not 2001.
     */
    @Query("Select * from PayviceTransactions where payvice_date >= :minDate and payvice_date <= :maxDate  and payvice_walletId =:walletId order by payvice_date desc")
    fun getTransactionByDateRange(minDate: Long,maxDate:Long,walletId: String): LiveData<List<AllTransactionResponse>>

    /**
     * Combines the service filter with the inclusive date window. It is the read counterpart of
     * deleteTransactionByDateRangeAndType below.
     */
    @Query("Select * from PayviceTransactions where service == :transType and  payvice_date >= :minDate and payvice_date <= :maxDate and payvice_walletId =:walletId order  by payvice_date desc")
    fun findEODTransactionType(minDate: Long,maxDate:Long,transType: String,walletId: String): LiveData<List<AllTransactionResponse>>

    /**
     * Returns the number of rows removed, which is 0 when nothing matches.
     */
    @Query("Delete from PayviceTransactions where service == :transType and  payvice_date >= :minDate and payvice_date <= :maxDate  and payvice_walletId =:walletId")
    fun deleteTransactionByDateRangeAndType(minDate: Long,maxDate:Long,transType: String,walletId: String): Int

    /**
     * Room expands the list into one bound argument per element, so an empty list matches no rows.
     */
    @Query("Select * from PayviceTransactions where service in (:transType)  and payvice_walletId =:walletId order by payvice_date desc")
    fun getTransactionsByTransactionTypes(transType: List<String>,walletId: String): LiveData<List<AllTransactionResponse>>

    /**
     * Here a VAS transaction is any row whose message is not null. deleteAllVasTransaction uses
     * the same test.
     */
    @Query("Select * from PayviceTransactions where message is not null and payvice_walletId =:walletId order  by payvice_date desc")
    fun getAllVasTransactions(walletId: String): LiveData<List<AllTransactionResponse>>

    @Query("Select * from PayviceTransactions where payvice_walletId =:walletId  order by payvice_date desc")
    fun getAllTransactions(walletId: String): LiveData<List<AllTransactionResponse>>

    @Query("Delete from PayviceTransactions where message is not null and payvice_walletId =:walletId")
    fun deleteAllVasTransaction(walletId: String) : Int

    @Query("Delete from PayviceTransactions where payvice_walletId =:walletId")
    fun deleteAllTransactions(walletId: String) : Int

    /**
     * A single '=' means the same as '==' in SQLite, so this removes every row with the service
     * for that wallet, with no date limit.
     */
    @Query("Delete from PayviceTransactions where service= :transType and payvice_walletId =:walletId")
    fun deleteTransactionType(transType: String,walletId: String) : Int

    @Query("Delete from PayviceTransactions where payvice_date  >=  :startDate and  payvice_date  <= :endDate and payvice_walletId =:walletId")
    fun deleteDateRange(startDate: Long,endDate: Long,walletId: String) : Int

    @Query("Delete from PayviceTransactions where service in (:transTypes) and payvice_walletId =:walletId")
    fun deleteVasTransactionType(transTypes: List<String>,walletId: String) : Int

    /**
     * Uses Room's default ABORT strategy, so a row whose primary key already exists throws instead
     * of replacing it. Returns the new row id.
     */
    @Insert
    fun saveTransactionResult(allTransactionResponse: AllTransactionResponse): Long

}

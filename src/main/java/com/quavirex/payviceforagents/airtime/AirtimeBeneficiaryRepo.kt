/*
 * Wraps the DAO for the view model: it opens four LiveData queries, one per fixed service code,
 * and moves each insert and delete onto an AsyncTask. If the database or DAO comes back null, the
 * list fields are null and writes quietly do nothing.
 */
package com.quavirex.payviceforagents.airtime

import android.app.Application
import android.arch.lifecycle.LiveData
import android.os.AsyncTask

class AirtimeBeneficiaryRepo(application: Application) {
    private val beneficiaryDao: AirtimeBenDAO?= AirtimeBenRoomDB.getDatabase(application)?.airtimeBenDAO()
    /**
     * Each list is one query on a fixed code (0 to 3), created at construction. Room re-runs the
     * query and emits again after writes to the table.
     */
    val airtelBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? = beneficiaryDao?.getBeneficiaries(0)
    val gloBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? = beneficiaryDao?.getBeneficiaries(1)
    val nineMobileBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? = beneficiaryDao?.getBeneficiaries(2)
    val mtnBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? = beneficiaryDao?.getBeneficiaries(3)


    /**
     * Writes run in the background because Room rejects main-thread database access unless the
     * builder allows it, and the builder here does not.
     */
    fun insert(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity) {
        insertAsyncTask(beneficiaryDao).execute(airtimeBeneficiaryEntity)
    }

    fun delete(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity) {
        deleteAsyncTask(beneficiaryDao).execute(airtimeBeneficiaryEntity)
    }

    private class insertAsyncTask internal constructor(private val mAsyncTaskDao: AirtimeBenDAO?) : AsyncTask<AirtimeBeneficiaryEntity, Void, Void>() {

        /**
         * Only the first argument is used, so each execute call handles exactly one entity.
         */
        override fun doInBackground(vararg params: AirtimeBeneficiaryEntity): Void? {
            mAsyncTaskDao?.insert(params[0])
            return null
        }
    }

    private class deleteAsyncTask internal constructor(private val mAsyncTaskDao: AirtimeBenDAO?) : AsyncTask<AirtimeBeneficiaryEntity, Void, Void>() {

        override fun doInBackground(vararg params: AirtimeBeneficiaryEntity): Void? {
            mAsyncTaskDao?.delete(params[0])
            return null
        }
    }
}

/*
 * Gives screens the beneficiary lists and write operations. As an AndroidViewModel it survives
 * configuration changes, so its repository and LiveData queries are created once per view model.
 * Reads and writes pass straight through to that repository.
 */
package com.quavirex.payviceforagents.airtime

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData

class AirtimeBeneficiaryViewModel(application: Application) : AndroidViewModel(application) {

    private val airtimeBeneficiaryRepo = AirtimeBeneficiaryRepo(application)

    /**
     * These are the repository's own LiveData objects, so observers here see every table change
     * the repository's queries emit.
     */
    val airtelBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? =  airtimeBeneficiaryRepo.airtelBeneficiaries
    val gloBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? =  airtimeBeneficiaryRepo.gloBeneficiaries
    val nineMobileBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? =  airtimeBeneficiaryRepo.nineMobileBeneficiaries
    val mtnBeneficiaries: LiveData<List<AirtimeBeneficiaryEntity>>? =  airtimeBeneficiaryRepo.mtnBeneficiaries

    /**
     * Returns at once; the insert finishes later on a background task, and observers learn of it
     * through the LiveData fields.
     */
    fun insert(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity) {
        airtimeBeneficiaryRepo.insert(airtimeBeneficiaryEntity)
    }

    fun delete(airtimeBeneficiaryEntity: AirtimeBeneficiaryEntity) {
        airtimeBeneficiaryRepo.delete(airtimeBeneficiaryEntity)
    }

}

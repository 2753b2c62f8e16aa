/*
 * Turns the bank codes JSON passed in at construction into a list for a bank list view. It also
 * owns a main-thread coroutine scope whose parent Job is cancelled in onCleared, so coroutines
 * launched through coroutineJob stop once the ViewModel is cleared.
 */
package com.quavirex.payviceforagents.vas.vicebanking.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.google.gson.Gson
import com.quavirex.payviceforagents.commons.BaseViewModel
import com.quavirex.payviceforagents.util.SharedPreferenceUtils
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

class BankListViewModel(app: Context, val bankCodes: String) : BaseViewModel<BankListView>() {

    private val terminalId by lazy { SharedPreferenceUtils.getTerminalId(app) }
    private val viewJob = Job()
    val coroutineJob = CoroutineScope(viewJob + Dispatchers.Main)

    val bankListLiveData = MutableLiveData<List<ViceBankingModel.BankCode>>()

    override fun onCleared() {
        super.onCleared()
        viewJob.cancel()
    }

    // Bank codes arrive as a JSON string and are parsed on demand
    fun getBankList(): List<ViceBankingModel.BankCode> {
        // Gson maps the text onto BankCodesData, and the parse runs again on every call, so each
        // call returns a newly built list.
        val bankList = Gson().fromJson(bankCodes,ViceBankingModel.BankCodesData::class.java)
        return bankList.bankCodes
    }
}

/*
 * A factory that builds only BankListViewModel, handing it the Application and the bank codes JSON
 * it was given. Any other requested class gets an IllegalArgumentException.
 */
package com.quavirex.payviceforagents.vas.viewmodelfactory

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.quavirex.payviceforagents.vas.vicebanking.viewmodel.BankListViewModel

class ViewModel_(val context: Application, val bankCodes: String)  :ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return if (modelClass.isAssignableFrom(BankListViewModel::class.java)) {
            BankListViewModel(context, bankCodes) as T
        } else {
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}

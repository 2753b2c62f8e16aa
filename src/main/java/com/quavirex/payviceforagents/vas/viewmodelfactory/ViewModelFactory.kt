/*
 * Builds the feature ViewModels whose constructors take only the Application, for a
 * ViewModelProvider that asks this factory. create checks a fixed list of classes from top to
 * bottom and instantiates the first one that matches the requested class, passing each the same
 * Application. The result is then cast back to the requested type. A request for any class outside
 * the list throws a Throwable rather than returning a ViewModel.
 */
package com.quavirex.payviceforagents.vas.viewmodelfactory

import android.app.Application
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider

import com.quavirex.payviceforagents.account.balance.viewmodel.BalanceViewModel
import com.quavirex.payviceforagents.account.history.viewmodel.HistoryViewModel
import com.quavirex.payviceforagents.airtime.viewmodel.AirtimeActivityViewModel
import com.quavirex.payviceforagents.baseimpl.viewmodel.FundWalletViewModel
import com.quavirex.payviceforagents.baseimpl.viewmodel.SmileServiceViewModel
import com.quavirex.payviceforagents.baseimpl.viewmodel.WalletFragmentViewModel
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.LocalTransactionHistoryViewmodel
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.NQRStatusViewModel
import com.quavirex.payviceforagents.nqr.viewmodel.NQRViewModel
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.cabletv.viewmodel.MultichoiceViewModel
import com.quavirex.payviceforagents.vas.cabletv.viewmodel.StartimesViewModel
import com.quavirex.payviceforagents.vas.electricity.ElectricityViewModel
import com.quavirex.payviceforagents.vas.jamb.viewmodel.JambVIewModel
import com.quavirex.payviceforagents.vas.lcc.viewmodel.LCCViewModel
import com.quavirex.payviceforagents.vas.vicebanking.viewmodel.ViceBankingViewModel

class ViewModelFactory(val context: Application) : ViewModelProvider.Factory {
    /**
     * modelClass.isAssignableFrom(X) is true when X equals modelClass or is a subclass of it. A
     * request for a supertype shared by several entries therefore gets the first matching entry,
     * so the order of the branches matters.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Each branch calls a constructor that takes the Application directly. A ViewModel
            // that needs more arguments, such as BankListViewModel with its bank codes, is built
            // by ViewModel_ instead.
            modelClass.isAssignableFrom(AirtimeActivityViewModel::class.java) -> AirtimeActivityViewModel(context)
            modelClass.isAssignableFrom(ElectricityViewModel::class.java) -> ElectricityViewModel(context)
            modelClass.isAssignableFrom(StartimesViewModel::class.java) -> StartimesViewModel(context)
            modelClass.isAssignableFrom(MultichoiceViewModel::class.java) -> MultichoiceViewModel(context)
            modelClass.isAssignableFrom(LCCViewModel::class.java) -> LCCViewModel(context)
            modelClass.isAssignableFrom(NQRViewModel::class.java) -> NQRViewModel(context)
            modelClass.isAssignableFrom(NQRStatusViewModel::class.java) -> NQRStatusViewModel(context)
            modelClass.isAssignableFrom(SmileServiceViewModel::class.java) -> SmileServiceViewModel(context)
            modelClass.isAssignableFrom(ViceBankingViewModel::class.java) -> ViceBankingViewModel(context)
            modelClass.isAssignableFrom(BalanceViewModel::class.java) -> BalanceViewModel(context)
            modelClass.isAssignableFrom(HistoryViewModel::class.java) -> HistoryViewModel(context)
            modelClass.isAssignableFrom(WalletFragmentViewModel::class.java) -> WalletFragmentViewModel(context)
            modelClass.isAssignableFrom(LocalTransactionHistoryViewmodel::class.java) -> LocalTransactionHistoryViewmodel(context)
            modelClass.isAssignableFrom(FundWalletViewModel::class.java) -> FundWalletViewModel(context)
            modelClass.isAssignableFrom(JambVIewModel::class.java) -> JambVIewModel(context)
            // To support another ViewModel, add a branch here. Without one, a request for it falls
            // through to the else branch and throws.
            modelClass.isAssignableFrom(AgentOnboardingViewModel::class.java) -> AgentOnboardingViewModel(context)
            else -> throw Throwable("The class $modelClass is not an Instance of viewmodel")
        } as T
    }
}

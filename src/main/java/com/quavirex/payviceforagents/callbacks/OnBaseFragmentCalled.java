package com.quavirex.payviceforagents.callbacks;

import com.quavirex.payviceforagents.util.WalletHistotyAdapter;

/**
 * Implemented by a host that receives the full transaction history as one
 * WalletHistotyAdapter.History (the history class HistoryAdapter_D.History named).
 */
public interface OnBaseFragmentCalled {
    void allTransactionHistory(WalletHistotyAdapter.History history);
}

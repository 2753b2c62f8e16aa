package com.quavirex.payviceforagents.callbacks;

import com.quavirex.payviceforagents.util.HistoryAdapter_D;

/**
 * Implemented by a host that receives the full transaction history as one
 * HistoryAdapter_D.History.
 */
public interface OnBaseFragmentCalled {
    void allTransactionHistory(HistoryAdapter_D.History history);
}

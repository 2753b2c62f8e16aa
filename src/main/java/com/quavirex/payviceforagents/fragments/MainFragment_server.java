package com.quavirex.payviceforagents.fragments;

import android.widget.LinearLayout;

import com.quavirex.payviceforagents.util.VasServices;

/**
 * The home screen with buttons for wallet funding, transfer and withdrawal beside MainFragment's
 * balances and referral, promotion and rating buttons; MainFragment_server_ViewBinding binds them.
 */
public class MainFragment_server extends MainFragment {
    LinearLayout fundWalletLayout;
    LinearLayout transferLayout;
    LinearLayout withdrawalLayout;
    LinearLayout rateLayout;
    LinearLayout bonusLayout;
    LinearLayout refereLayout;

    void fundWallet_() {
        fundWallet();
    }

    void doTransfer() {
        VasServices.open(getActivity(), "Transfer");
    }

    void doWithdrawal() {
        VasServices.open(getActivity(), "Withdrawal");
    }
}

package com.quavirex.payviceforagents.external;

import android.support.v4.app.Fragment;

/** A step of card entry, as IActionListener reports it (card entry is one form in MyCardEditActivity). */
public class CreditCardFragment extends Fragment {
}

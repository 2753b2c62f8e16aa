/*
 * Callback through which a host receives a chosen product, its PinValue denomination and the
 * quantity requested.
 */
package com.quavirex.payviceforagents.callbacks;

import com.quavirex.payviceforagents.commons.PinValue;
import com.quavirex.payviceforagents.commons.Service;

public interface OnPinInputFragmentInteractionListener {
    void onPinInputFragmentInteraction(Service.Product product, PinValue pinValue, int quantity);
}

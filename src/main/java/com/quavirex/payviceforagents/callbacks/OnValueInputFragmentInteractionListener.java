/*
 * Callback that delivers in one call a product, an entered value and a Beneficiary, plus amount,
 * token, response code and message as plain strings.
 */
package com.quavirex.payviceforagents.callbacks;

import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;

public interface OnValueInputFragmentInteractionListener {
    void onValueInputFragmentInteraction(Service.Product product, String value,
                                         Beneficiary benefactor, String amount, String token, String responseCode,
                                         String message);
}

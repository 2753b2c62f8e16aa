/*
 * Callback that passes a host the chosen product, the Beneficiary it is for, the selected
 * PlanValue and a quantity, all in one call.
 */
package com.quavirex.payviceforagents.callbacks;

import com.quavirex.payviceforagents.commons.PlanValue;
import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;

public interface OnPlanInputFragmentInteractionListener {
    void onPlanInputFragmentInteraction(
            Service.Product product, Beneficiary beneficiary, PlanValue planValue, int quantity);
}

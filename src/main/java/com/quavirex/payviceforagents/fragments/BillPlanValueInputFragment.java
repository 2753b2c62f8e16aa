/*
 * Extends the plan screen with a plan/value switch. onViewCreated shows the radio group and starts
 * in plan mode. onPlanSelected and onValueSelected show the plan inputs or the amount input
 * according to the checked button. proceed defers to the plan flow unless value is checked; in
 * that case it checks product and amount and passes them to a second listener. Both onAttach
 * methods cast the host, so it must implement both listener interfaces.
 */
package com.quavirex.payviceforagents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quavirex.payviceforagents.callbacks.OnValueInputFragmentInteractionListener;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;

/** A plan as in BillPlanInputFragment, or a value (amount) of the product for the recipient. */
public class BillPlanValueInputFragment extends BillPlanInputFragment {
    RadioGroup radiotopup;
    RadioButton radPlanButton;
    RadioButton radValueButton;
    LinearLayout vtuLayout;
    private OnValueInputFragmentInteractionListener valueListener;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        radiotopup.setVisibility(View.VISIBLE);
        // Plan is the default mode, so proceed takes the plan path until the value button is
        // checked.
        radPlanButton.setChecked(true);
    }

    void onPlanSelected() {
        pinLayout.setVisibility(radPlanButton.isChecked() ? View.VISIBLE : View.GONE);
    }

    void onValueSelected() {
        vtuLayout.setVisibility(radValueButton.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    void proceed() {
        if (!radValueButton.isChecked()) {
            super.proceed();
            return;
        }
        String number = recipient();
        String amount = amountEdit.getText().toString().trim();
        if (product == null) serviceText.setError("Please select product");
        else if (amount.isEmpty() || Integer.parseInt(amount) < 1) amountEdit.setError("Enter a valid amount");
        else if (!number.isEmpty()) {
            // The recipient number fills three argument positions, with the product's requestCode
            // passed among them.
            valueListener.onValueInputFragmentInteraction(product, amount, new Beneficiary(number, number, product.name),
                    number, product.requestCode, number, "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        valueListener = (OnValueInputFragmentInteractionListener) context;
    }
}

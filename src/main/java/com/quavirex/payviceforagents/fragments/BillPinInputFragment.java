/*
 * PIN purchase screen built on BaseBillFragment's layout and product choice, with the recipient
 * field hidden. selectPinAmount turns the fixed VALUES into PinValue items, shows them in a dialog
 * and stores the pick. proceed reads the count and checks product, value and quantity in that
 * order. It then passes the three to the host activity, which onAttach takes as the listener.
 * parseCount is shared with BillPlanInputFragment for its period field.
 */
package com.quavirex.payviceforagents.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.callbacks.OnPinInputFragmentInteractionListener;
import com.quavirex.payviceforagents.commons.PinValue;

/** Buys a number of PINs of one value: product, value and count go to the host. */
public class BillPinInputFragment extends BaseBillFragment {
    /**
     * The face values offered; index i here becomes dialog item i.
     */
    static final int[] VALUES = {100, 200, 500, 1000};

    LinearLayout pinLayout;
    RelativeLayout selectPinAmount;
    EditText pinCountText;
    PinValue pinValue;
    private OnPinInputFragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_input, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides the recipient input of the shared fragment_bill_input layout.
        view.findViewById(R.id.recipientTIL).setVisibility(View.GONE);
    }

    void selectPinAmount() {
        final PinValue[] values = new PinValue[VALUES.length];
        String[] names = new String[VALUES.length];
        for (int i = 0; i < VALUES.length; i++) {
            values[i] = new PinValue();
            values[i].value = VALUES[i];
            // The dialog label is whatever PinValue.toString renders for the value.
            names[i] = values[i].toString();
        }
        new AlertDialog.Builder(getActivity()).setItems(names, (dialog, which) -> {
            pinValue = values[which];
            pinAmountText.setText(pinValue.toString());
        }).show();
    }

    void proceed() {
        int quantity = parseCount(pinCountText);
        // Only the first failing check shows an error, so a missing product hides value and
        // quantity errors until it is fixed.
        if (product == null) serviceText.setError("Please select product");
        else if (pinValue == null) pinAmountText.setError("Select a value");
        else if (quantity < 1) pinCountText.setError("Enter a quantity");
        else listener.onPinInputFragmentInteraction(product, pinValue, quantity);
    }

    /**
     * Blank or non-numeric text such as "3a" gives 0, which proceed rejects as quantity < 1; " 5 "
     * is trimmed and gives 5.
     */
    static int parseCount(EditText edit) {
        try {
            return Integer.parseInt(edit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException at attach time if the host activity lacks the
        // listener interface.
        listener = (OnPinInputFragmentInteractionListener) context;
    }
}

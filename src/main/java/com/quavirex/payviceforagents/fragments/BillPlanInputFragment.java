/*
 * Data-plan purchase screen on top of BaseBillFragment. Once a product is chosen, selectPlanAmount
 * asks an AirtimeActivityViewModel for that product's plans and shows them in a dialog, storing
 * the chosen PlanValue. proceed reads the period and recipient number, then checks product, plan,
 * period and recipient in order. It sends the product, a Beneficiary built from the number, the
 * plan and the period to the host activity, which onAttach casts to
 * OnPlanInputFragmentInteractionListener. BillPlanValueInputFragment reuses recipient and proceed
 * for its plan mode.
 */
package com.quavirex.payviceforagents.fragments;

import android.app.AlertDialog;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.airtime.data_.model.DataModel;
import com.quavirex.payviceforagents.airtime.viewmodel.AirtimeActivityViewModel;
import com.quavirex.payviceforagents.callbacks.OnPlanInputFragmentInteractionListener;
import com.quavirex.payviceforagents.commons.PlanValue;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;

import java.util.List;

/**
 * Buys a plan of the product (plans looked up from the server) for a recipient, for a number of
 * periods.
 */
public class BillPlanInputFragment extends BaseBillFragment {
    LinearLayout pinLayout;
    RelativeLayout selectPinAmount;
    EditText pinCountText;
    TextInputLayout recipientTIL;
    EditText serviceNumberEdit;
    PlanValue planValue;
    private OnPlanInputFragmentInteractionListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bill_input, container, false);
    }

    void selectPlanAmount() {
        // Plans are loaded per product, so nothing is requested without one.
        if (product == null) {
            serviceText.setError("Please select product");
            return;
        }
        // The custom factory is needed because AirtimeActivityViewModel takes the Application in
        // its constructor; the provider is scoped to this fragment.
        AirtimeActivityViewModel viewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AirtimeActivityViewModel(getActivity().getApplication());
            }
        }).get(AirtimeActivityViewModel.class);
        // Observers use this fragment as lifecycle owner, so they stop delivering once it is
        // destroyed.
        viewModel.onError().observe(this, error -> serviceText.setError(error.getMessage()));
        viewModel.setProduct(product);
        viewModel.loadPlans().observe(this, this::showPlans);
    }

    private void showPlans(List<DataModel.DataResponseElements> plans) {
        // A null list shows no dialog and leaves any earlier plan choice in place.
        if (plans == null) return;
        final PlanValue[] values = new PlanValue[plans.size()];
        String[] names = new String[plans.size()];
        for (int i = 0; i < names.length; i++) {
            values[i] = new PlanValue();
            values[i].description = plans.get(i).getDescription();
            values[i].planCode = plans.get(i).getCode();
            // The amount arrives as text and is parsed as a double, then truncated: "1500.00"
            // becomes 1500 and "99.9" becomes 99.
            values[i].value = (int) Double.parseDouble(plans.get(i).getAmount());
            names[i] = values[i].toString();
        }
        new AlertDialog.Builder(getActivity()).setItems(names, (dialog, which) -> {
            planValue = values[which];
            pinAmountText.setText(planValue.toString());
        }).show();
    }

    /**
     * Returns the trimmed number even when empty, after flagging the field; callers test isEmpty
     * themselves.
     */
    String recipient() {
        String number = serviceNumberEdit.getText().toString().trim();
        if (number.isEmpty()) serviceNumberEdit.setError("Enter the recipient");
        return number;
    }

    void proceed() {
        int period = BillPinInputFragment.parseCount(pinCountText);
        // Called before the checks, so the recipient error shows alongside whichever other error
        // comes first.
        String number = recipient();
        if (product == null) serviceText.setError("Please select product");
        else if (planValue == null) pinAmountText.setError("Select a plan");
        else if (period < 1) pinCountText.setError("Enter a quantity");
        else if (!number.isEmpty()) {
            // The number is passed as both of Beneficiary's first two arguments, with the product
            // name third.
            listener.onPlanInputFragmentInteraction(product, new Beneficiary(number, number, product.name), planValue, period);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (OnPlanInputFragmentInteractionListener) context;
    }
}

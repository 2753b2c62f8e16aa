/*
 * Base of the bill input screens. When the view exists, it looks up the service named by the
 * "param1" argument in VasServices.SERVICES and shows its name. If the service has a single
 * product, it selects that product at once. Otherwise selectProduct offers the products in a
 * dialog, and setProduct stores the pick in the shared product field that subclasses test before
 * handing a purchase to the host. withService must run before the fragment is shown, since
 * onViewCreated reads the argument it sets.
 */
package com.quavirex.payviceforagents.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.util.VasServices;

import butterknife.ButterKnife;

/**
 * A bill input screen of one service (argument "param1", a key of VasServices.SERVICES): the
 * product is picked here, the subclass takes the rest.
 */
public class BaseBillFragment extends Fragment {
    ImageView serviceImage;
    TextView subTitleText;
    public TextView serviceText;
    View selectServiceLayout;
    Button proceedButton;
    TextInputLayout amountTIL;
    public EditText amountEdit;
    View selectPlanLayout;
    TextView pinAmountText;
    LinearLayout historyLayout;
    RecyclerView list;

    /**
     * Set in onViewCreated from the argument; subclasses read its name and products.
     */
    public Service service;
    /**
     * Null until a product is chosen, either automatically for a one-product service or through
     * selectProduct; each subclass's proceed treats null as no product.
     */
    public Service.Product product;
    public boolean validatedSuccessfully;

    /** The fragment, given the service it sells. */
    public static <T extends BaseBillFragment> T withService(T fragment, String service) {
        Bundle args = new Bundle();
        args.putString("param1", service);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        service = VasServices.SERVICES.get(getArguments().getString("param1"));
        subTitleText.setText(service.name);
        // With exactly one product there is nothing to choose, so it is set straight away; with
        // two or more, product stays null until selectProduct.
        if (service.products.size() == 1) setProduct(service.products.get(0));
    }

    void selectProduct() {
        String[] names = new String[service.products.size()];
        // names[i] mirrors product index i, so the dialog's "which" index maps back to the same
        // product.
        for (int i = 0; i < names.length; i++) names[i] = service.products.get(i).name;
        new AlertDialog.Builder(getActivity()).setTitle(service.name)
                .setItems(names, (dialog, which) -> setProduct(service.products.get(which))).show();
    }

    void setProduct(Service.Product product) {
        this.product = product;
        serviceText.setText(product.name);
        // Clears the "Please select product" error that subclasses put on this view.
        serviceText.setError(null);
    }
}

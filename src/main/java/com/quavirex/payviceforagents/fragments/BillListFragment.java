/*
 * Home-screen service grid. After inflating and binding the layout, onCreateView fills ten
 * RecyclerViews, one per group of service keys held in VasServices arrays: airtime, cable TV,
 * banking, internet, utilities, e-PIN, misc, SANEF, GTB and tolls. Each list goes through show,
 * which gives it a four-column grid and a ServiceAdapter built over that array. Section order on
 * screen comes from the layout, not from the order of these calls.
 */
package com.quavirex.payviceforagents.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.adapters.ServiceAdapter;
import com.quavirex.payviceforagents.util.VasServices;

import butterknife.BindView;
import butterknife.ButterKnife;

/** The service list of the home screen: one section of tiles per kind of service. */
public class BillListFragment extends Fragment {
    /**
     * Header labels bound from the layout; only the RecyclerViews below are given content in this
     * class.
     */
    @BindView(R.id.internetServices)
    TextView internetText;
    @BindView(R.id.subTitleText)
    TextView subTitleText;
    @BindView(R.id.bankingOptionText)
    TextView bankingTextView;
    @BindView(R.id.sanefText)
    TextView sanefText;
    @BindView(R.id.gtbText)
    TextView gtbText;
    @BindView(R.id.productOptionText)
    TextView productOptionText;
    @BindView(R.id.airtimeRecyclerView)
    RecyclerView airtimeRecyclerView;
    @BindView(R.id.cableTvRecyclerView)
    RecyclerView cableTvRecyclerView;
    @BindView(R.id.bankingRecyclerView)
    RecyclerView bankingRecyclerView;
    @BindView(R.id.internetServicesRecyclerView)
    RecyclerView internetServicesRecyclerView;
    @BindView(R.id.utilitiesRecyclerView)
    RecyclerView utilitiesRecyclerView;
    @BindView(R.id.EPinRecyclerView)
    RecyclerView ePinRecyclerView;
    @BindView(R.id.miscRecyclerView)
    RecyclerView miscRecyclerView;
    @BindView(R.id.sanefRecyclerView)
    RecyclerView sanefRecyclerView;
    @BindView(R.id.gtbRecyclerView)
    RecyclerView gtbRecyclerView;
    @BindView(R.id.tolls_fairsRV)
    RecyclerView tolls_fairRV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bill_list, container, false);
        // Binding must come before the show calls, which use the bound RecyclerViews.
        ButterKnife.bind(this, view);
        show(airtimeRecyclerView, VasServices.AIRTIME_SERVICES);
        show(cableTvRecyclerView, VasServices.CABLE_TV_SERVICES);
        show(bankingRecyclerView, VasServices.BANKING_SERVICES);
        show(internetServicesRecyclerView, VasServices.INTERNET_SERVICES);
        show(utilitiesRecyclerView, VasServices.UTILITY_SERVICES);
        show(ePinRecyclerView, VasServices.EPIN_SERVICES);
        show(miscRecyclerView, VasServices.MISC_SERVICES);
        show(sanefRecyclerView, VasServices.SANEF_SERVICES);
        show(gtbRecyclerView, VasServices.GTB_SERVICES);
        show(tolls_fairRV, VasServices.TOLL_SERVICES);
        return view;
    }

    /**
     * Four columns per row, so a ten-service array lays out as two full rows of four and a last
     * row of two.
     */
    private void show(RecyclerView list, String[] services) {
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        list.setAdapter(new ServiceAdapter(services));
    }
}

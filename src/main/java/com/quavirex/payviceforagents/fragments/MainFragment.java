/*
 * Home screen showing the wallet and ledger balances and up to ten recent local transactions.
 * onCreateView inflates the layout, binds views with ButterKnife, and fills balances from secure
 * storage and preferences. It also builds the inherited view model and adapter, and makes a tap on
 * the wallet balance refresh it through the inherited getBalance. Each onResume observes the view
 * model's transaction list and calls getBalance. The refer, bonus and rate buttons are bound by
 * annotation: the first two only show a toast, and the third offers to open the store listing.
 */
package com.quavirex.payviceforagents.fragments;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.locacaltransactionhistory.adapter.LocalHomeTransactionHistoryAdapter;
import com.quavirex.payviceforagents.locacaltransactionhistory.ui.LocalTransactionHistoryFragment;
import com.quavirex.payviceforagents.locacaltransactionhistory.viewmodel.LocalTransactionHistoryViewmodel;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory;

public class MainFragment extends LocalTransactionHistoryFragment {


    @BindView(R.id.walletBalanceText)
    TextView walletBalanceText;
    @BindView(R.id.ledgerBalance)
    TextView ledgerBalance;
    /**
     * Fallback shown when no stored balance exists; also passed as the default for the ledger and
     * wallet balance lookups.
     */
    String defBalance = "₦ 0.0";
    @BindView(com.quavirex.newland.R.id.progressBar)
    ProgressBar progressBar;
    Handler handler = new Handler();
    final MainFragment context = this;
    @Nullable
    @BindView(R.id.commissionBalanceText)
    TextView commissionBalanceText;
    @Nullable
    @BindView(R.id.onHoldBalance)
    TextView onHoldBalance;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLyt;

    private OnFragmentInteractionListener mListener;
    private ImageView imageView;

    /**
     * The host gets action codes through onButtonPressed; the callback reaches it only while
     * mListener is non-null, and onDetach resets it to null.
     */
    public interface OnFragmentInteractionListener {
        public void  onFragmentInteraction(int action);
    }


    @OnClick({com.quavirex.payviceforagents.R.id.referBtn})
    void showReferral() {
        // The toast appears only when the host is a MainActivity; in any other host the tap does
        // nothing.
        if (getActivity() instanceof MainActivity) {
            Toast.makeText(getActivity(),"Feature not available",Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick({com.quavirex.payviceforagents.R.id.bonusBtn})
    void showPromo() {
        if (getActivity() instanceof MainActivity) {
            Toast.makeText(getActivity(),"Feature not available",Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(com.quavirex.payviceforagents.R.id.rateBtn)
    void rateApp() {
        String appName = getString(com.quavirex.payviceforagents.R.string.app_name);
        Helper.getAlertDialogBuilder(getActivity(), "Rate " + appName, "Thanks for using " + appName
                + ". Would you mind taking a minute to rate it?")
                .setNegativeButton("No Thanks", null).setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The market scheme asks whichever installed app handles store links to open this
                // package's listing.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(myAppLinkToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), " unable to find market app", Toast.LENGTH_LONG).show();
                }
            }
        }).show();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.quavirex.payviceforagents.R.layout.content_main_new, container, false);
        // Must run before any bound view is used; the lines below dereference progressBar,
        // ledgerBalance and walletBalanceText.
        ButterKnife.bind(this, view);
        progressBar.setIndeterminate(true);
        ledgerBalance.setText(SecureStorage.retrieve(Helper.LEDGER_BALANCE, defBalance));
        // With defBalance as default, an empty result means a balance was stored as an empty
        // string; only then is the fallback shown, and a non-empty stored balance leaves the text
        // as the layout set it.
        if (Helper.getPreference(getContext(), Helper.BALANCE,defBalance).equals("")) {
            walletBalanceText.setText(defBalance);
        } else if (!Helper.getPreference(getContext(), Helper.BALANCE,defBalance).equals("")) {
        }
        // Lets the user retry a balance fetch by tapping the figure, in addition to the fetch done
        // on every resume.
        walletBalanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBalance();
            }
        });

         // The factory supplies the Application so the view model can be built with it; scoping to
         // this fragment keeps one instance across configuration changes of the fragment.
         localTransVM = ViewModelProviders.of(this, new ViewModelFactory(getActivity().getApplication())).get(LocalTransactionHistoryViewmodel.class);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(android.R.id.list);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager2);
        localAdapter = new LocalHomeTransactionHistoryAdapter(getContext());
        recyclerView.setAdapter(localAdapter);
        // The adapter reports end-of-day clicks back to this fragment, which must therefore be the
        // listener type the adapter expects.
        localAdapter.setEodClickListener(this);

        // Read only for logging; an empty string is logged when no serial is stored.
        String historySerial = Helper.getPreference(getActivity(),Helper.HISTORY_SERIAL,"");

        Log.i("Info", "onCreateView: "+historySerial);
        return view;
    }


   private void loadHistory(){
       // Observing with the fragment as lifecycle owner delivers results only while it is at least
       // started; the list is replaced on every emission.
       localTransVM.getLAllTransactionResult().observe(this, result -> {
           Log.e("Resp here ", "" + new Gson().toJson(result));
           if (result.isEmpty()) {
               emptyLyt.setVisibility(View.VISIBLE);
           } else {
               emptyLyt.setVisibility(View.GONE);
               // the home screen shows at most the ten latest entries
               if(result.size()>=10) {
                   // The sublist is a view of result holding indices 0 to 9; with 25 entries the
                   // adapter gets the first ten, and with exactly 10 it gets all of them.
                   localAdapter.submitList(result.subList(0, 10));
               }else
               {
                   localAdapter.submitList(result);
               }
           }
       });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
       // Loaded on each resume so returning from another screen shows the latest transactions and
       // balance.
       loadHistory();
       getBalance();
    }

    /**
     * Forwards the action code only when a listener is attached; otherwise the press is ignored.
     */
    public void onButtonPressed(int action) {
        if (mListener != null) {
            mListener.onFragmentInteraction(action);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to its former host after detaching.
        mListener = null;
    }


}

/*
 * Payment method picker for a purchase. getInstance packs the beneficiary, amount and fee into
 * arguments, and onCreateView shows them with the stored wallet balance, then calls getBalance
 * from BaseBalanceFragment. Five radio buttons act as one group by hand: tapping a layout checks
 * its button, and the button's handler records the matching PaymentOption and unchecks the other
 * four. proceed requires a choice, then hands it to the host activity, whose listener type
 * onAttach checks up front.
 */
package com.quavirex.payviceforagents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PaymentOption;

import butterknife.ButterKnife;

/**
 * How a purchase of the host screen (DefaultVasActivity) is paid: wallet, NQR, linked card, debit
 * card or mPOS, with the wallet balance, the amount and the convenience fee.
 */
public class PaymentOptionFragment extends BaseBalanceFragment {
    TextView walletBalanceText, phoneText, recipientText, productOptionText, amountText, convenienceFeeText, modeTextView;
    ProgressBar progressBar;
    CardView fundButton;
    RadioButton radPayWithWallet, radPayWithNQR, radPayWithLinkedCard, radPayWithDebitCard, radPayWithMpos;
    Button proceedButton;
    View walletLayout, debitCardLayout, linkedCardLayout, mposLayout, nqrLayout;
    /**
     * Null until a button is checked; proceed refuses to continue while it is null.
     */
    private PaymentOption option;

    public interface OnFragmentInteractionListener {
        void onPaymentOptionFragmentInteraction(PaymentOption paymentOption);
    }

    public static PaymentOptionFragment getInstance(Beneficiary beneficiary, int amount, int convenienceFee) {
        PaymentOptionFragment fragment = new PaymentOptionFragment();
        Bundle args = new Bundle();
        args.putSerializable("beneficiary", beneficiary);
        args.putInt("amount", amount);
        args.putInt("fee", convenienceFee);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Checked at attach so a wrong host fails at once rather than at proceed's cast.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_option, container, false);
        ButterKnife.bind(this, view);
        Beneficiary beneficiary = (Beneficiary) getArguments().getSerializable("beneficiary");
        // Without a beneficiary, the recipient fields keep their layout text.
        if (beneficiary != null) {
            recipientText.setText(beneficiary.getData());
            phoneText.setText(beneficiary.getDisplayInfo());
            productOptionText.setText(beneficiary.getAssignedProduct());
        }
        // Amounts are whole ints shown after the ₦ sign: 1500 shows as "₦ 1500".
        amountText.setText("₦ " + getArguments().getInt("amount"));
        convenienceFeeText.setText("₦ " + getArguments().getInt("fee"));
        modeTextView.setText("Pay With");
        // Shows the balance last saved in preferences before getBalance is called.
        walletBalanceText.setText(Helper.getPreference(getContext(), Helper.BALANCE, ""));
        getBalance();
        return view;
    }

    /** The one option chosen: its button stays checked and the others are unchecked. */
    private void select(PaymentOption chosen, RadioButton button) {
        option = chosen;
        // Exclusivity is kept here: every button except the chosen one is unchecked.
        for (RadioButton each : new RadioButton[]{radPayWithWallet, radPayWithNQR, radPayWithLinkedCard, radPayWithDebitCard, radPayWithMpos}) {
            if (each != button) each.setChecked(false);
        }
    }

    void selectPayWithWallet() {
        // Acts only when checked, so an uncheck of this button leaves option as it was.
        if (radPayWithWallet.isChecked()) select(PaymentOption.WALLET, radPayWithWallet);
    }

    void selectPayWithNQR() {
        if (radPayWithNQR.isChecked()) select(PaymentOption.NQR, radPayWithNQR);
    }

    void selectPayWithLinkedCard() {
        if (radPayWithLinkedCard.isChecked()) select(PaymentOption.LINKED_CARD, radPayWithLinkedCard);
    }

    void selectPayWithDebitCard() {
        if (radPayWithDebitCard.isChecked()) select(PaymentOption.DEBIT_CARD, radPayWithDebitCard);
    }

    void selectPayWithMpos() {
        if (radPayWithMpos.isChecked()) select(PaymentOption.MPOS, radPayWithMpos);
    }

    void walletLayoutSelected() {
        // Tapping the row only checks its button; recording the option is left to the button's
        // handler.
        radPayWithWallet.setChecked(true);
    }

    void debitCardLayoutSelected() {
        radPayWithDebitCard.setChecked(true);
    }

    void linkedCardLayoutSelected() {
        radPayWithLinkedCard.setChecked(true);
    }

    void mposCardLayoutSelected() {
        radPayWithMpos.setChecked(true);
    }

    void NQRLayoutSelected() {
        radPayWithNQR.setChecked(true);
    }

    void proceed() {
        // Pressing proceed before any choice shows the snackbar and sends nothing to the host.
        if (option == null) {
            Helper.showSnackBar(proceedButton, "Please select a payment method");
            return;
        }
        ((OnFragmentInteractionListener) getActivity()).onPaymentOptionFragmentInteraction(option);
    }
}

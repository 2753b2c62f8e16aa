/*
 * Takes a PIN typed across four boxes and hands it to the hosting activity, which must implement
 * OnFragmentInteractionListener or attaching fails with a RuntimeException. On proceed, the boxes
 * are read in order and joined. The first empty box gets an error animation and an "Invalid Pin"
 * snackbar, and nothing is sent.
 */
package com.quavirex.payviceforagents.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.util.Helper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/** Four one-digit boxes for the user's PIN; the PIN goes to the host screen. */
public class AuthorizePinFragment extends Fragment {
    @BindView(R.id.pinEdit) EditText pinEdit;
    @BindView(R.id.pinEdit2) EditText pinEdit2;
    @BindView(R.id.pinEdit3) EditText pinEdit3;
    @BindView(R.id.pinEdit4) EditText pinEdit4;

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onAuthorizePinFragmentInteraction(String pin);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_authorize_pin, container, false);
        // Binds the @BindView boxes and the @OnClick proceed handler to this view; the box fields
        // are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
        mListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a click after the host is gone sends nothing, per the null check
        // in authorizePin.
        mListener = null;
    }

    @OnClick(R.id.proceedBtn)
    void authorizePin() {
        StringBuilder pin = new StringBuilder();
        for (EditText box : new EditText[]{pinEdit, pinEdit2, pinEdit3, pinEdit4}) {
            // A box holding only spaces counts as empty. Each trimmed box is appended as it is,
            // with no length check here.
            if (box.getText().toString().trim().isEmpty()) {
                Helper.showErrorAnim(box);
                Helper.showSnackBar(box, "Invalid Pin");
                return;
            }
            pin.append(box.getText().toString().trim());
        }
        if (mListener != null) mListener.onAuthorizePinFragmentInteraction(pin.toString());
    }
}

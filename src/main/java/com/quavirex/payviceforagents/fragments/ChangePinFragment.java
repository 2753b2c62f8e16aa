package com.quavirex.payviceforagents.fragments;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils;
import com.quavirex.payviceforagents.util.Helper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/** Changes the PIN kept on this device, hashed under the stored password as at registration. */
public class ChangePinFragment extends Fragment {
    @BindView(R.id.pinTIL)
    TextInputLayout pinTIL;
    @BindView(R.id.newPinTIL)
    TextInputLayout newPinTIL;
    @BindView(R.id.confirmPinTIL)
    TextInputLayout confirmPinTIL;
    @BindView(R.id.pinEdit)
    EditText pinEdit;
    @BindView(R.id.newPinEdit)
    EditText newPinEdit;
    @BindView(R.id.confirmPinEdit)
    EditText confirmPinEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.update_pin_button)
    void onPinUpdate() {
        String key = SecureStorage.retrieve(Helper.STORED_PASSWORD, "");
        String stored = SecureStorage.retrieve(Helper.PIN, "");
        String pin = pinEdit.getText().toString();
        String newPin = newPinEdit.getText().toString();
        pinTIL.setError(null);
        newPinTIL.setError(null);
        confirmPinTIL.setError(null);
        if (!stored.equals(SecureStorageUtils.hashIt(pin, key))) {
            pinTIL.setError(getString(R.string.wrong_pin));
        } else if (newPin.length() < 4) {
            newPinTIL.setError(getString(R.string.invalid_pin));
        } else if (!newPin.equals(confirmPinEdit.getText().toString())) {
            confirmPinTIL.setError(getString(R.string.pin_mismatch));
        } else {
            SecureStorage.store(Helper.PIN, SecureStorageUtils.hashIt(newPin, key));
            Toast.makeText(getContext(), R.string.pin_updated, Toast.LENGTH_SHORT).show();
            getFragmentManager().popBackStack();
        }
    }
}

package com.quavirex.payviceforagents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.login.LoginActivity;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Links this device to a user: keeps the user id and returns to login, where signing in from a
 * new device asks for the one-time code that adds it.
 */
public class ChangeDeviceFragment extends Fragment {
    @BindView(R.id.userIdEdit)
    EditText userIdEdit;
    @BindView(R.id.passwordEdit)
    EditText passwordEdit;
    @BindView(R.id.passwordTIL)
    TextInputLayout passwordTIL;
    @BindView(R.id.userIdTIL)
    TextInputLayout userIdTIL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_device, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.change_device_button)
    void OnChangeDevice() {
        String userId = userIdEdit.getText().toString().trim();
        userIdTIL.setError(userId.isEmpty() ? getString(R.string.required) : null);
        passwordTIL.setError(passwordEdit.getText().toString().isEmpty() ? getString(R.string.required) : null);
        if (userIdTIL.getError() != null || passwordTIL.getError() != null) return;
        SecureStorage.store(Helper.USER_ID, userId);
        Toast.makeText(getContext(), R.string.link_device_hint, Toast.LENGTH_LONG).show();
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }
}

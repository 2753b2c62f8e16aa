/*
 * Device-linking screen. The button handler checks that user ID and password are filled, then runs
 * the login interactor on the IO scheduler. It sends the device ID from IMEIAndLocationListener
 * and the location from PfmStateGenerator. On the main thread, an approval or a message containing
 * NON_REG_DEVICE opens LoginActivity with the result, user ID and password, and finishes this
 * activity. Any other result or an error shows a dialog. The subscription sits in a
 * CompositeDisposable that is cleared with the view.
 */
package com.quavirex.payviceforagents.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.quavirex.payviceforagents.IMEIAndLocationListener;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.baseimpl.interactor.LoginInteractorImpl;
import com.quavirex.payviceforagents.commons.VasResult;
import com.quavirex.payviceforagents.login.LoginActivity;
import com.quavirex.payviceforagents.network.client.RetrofitClient;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PfmStateGenerator;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Links this device to a user: the login call checks the password and, for a new device, has the
 * server send the one-time code, which the login screen then takes to add the device.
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
    /**
     * Holds the login subscription so onDestroyView can cancel it before its callback reaches a
     * torn-down view.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_device, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }

    @OnClick(R.id.change_device_button)
    void OnChangeDevice() {
        String userId = userIdEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Both errors are set or cleared before returning, so an empty form flags both fields at
        // once.
        userIdTIL.setError(userId.isEmpty() ? getString(R.string.required) : null);
        passwordTIL.setError(password.isEmpty() ? getString(R.string.required) : null);
        // Reads back the errors just set instead of testing the strings again.
        if (userIdTIL.getError() != null || passwordTIL.getError() != null) return;
        disposables.add(new LoginInteractorImpl(getContext()).login(new LoginInteractorImpl.LoginRequest(userId, password,
                IMEIAndLocationListener.getIdAndCheckLocation(getActivity()).getFirst(), PfmStateGenerator.getLocation(getContext()), null, null))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A NON_REG_DEVICE message is not treated as failure; it continues on the same
                    // path as an approval.
                    if (result.getResult() != VasResult.Result.APPROVED && !result.getMessage().contains("NON_REG_DEVICE")) {
                        Helper.showInfoDialog(getActivity(), "Oops, something is wrong", result.getMessage());
                        return;
                    }
                    // The extras carry the whole result plus the user ID and password for
                    // LoginActivity to go on with.
                    startActivity(new Intent(getContext(), LoginActivity.class).putExtra("link device", result)
                            .putExtra(Helper.USER_ID, userId).putExtra(Helper.PLAIN_PASSWORD, password));
                    // Finishing the activity means back does not return to this screen.
                    getActivity().finish();
                }, e -> Helper.showInfoDialog(getActivity(), "Oops, something is wrong", RetrofitClient.getUserFriendlyException(e).getMessage())));
    }
}

/*
 * PIN change form. On the button it clears old errors and checks that the new PIN is at least four
 * characters and matches the confirmation. It then posts the current PIN, hashed with the stored
 * password through SecureStorageUtils.hashIt, together with the new PIN, to vas/agent/pin. The
 * request runs synchronously inside a Single on the IO scheduler, using a Retrofit client built
 * with the app token. On the main thread, response code "00" shows a toast and pops this fragment;
 * anything else puts the server message under the current PIN field.
 */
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
import com.quavirex.payviceforagents.activities.MyApplication;
import com.quavirex.payviceforagents.network.client.RetrofitClient;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils;
import com.quavirex.payviceforagents.util.Helper;

import java.util.HashMap;
import java.util.Map;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Changes the agent's PIN on the VAS server, which checks the current one (hashed under the stored
 * password as payments send it).
 */
public class ChangePinFragment extends Fragment {
    /**
     * The reply is read as a loose map so responseCode and message can be picked out by key.
     */
    interface PinService {
        @POST("vas/agent/pin")
        Call<Map<String, Object>> change(@Body Map<String, String> request);
    }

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

    /**
     * Only the latest request is held; onDestroyView disposes it if set.
     */
    private Disposable pinRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_pin, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (pinRequest != null) {
            pinRequest.dispose();
        }
        super.onDestroyView();
    }

    @OnClick(R.id.update_pin_button)
    void onPinUpdate() {
        String pin = pinEdit.getText().toString();
        String newPin = newPinEdit.getText().toString();
        // Errors from a previous attempt are cleared first, so only the current outcome shows.
        pinTIL.setError(null);
        newPinTIL.setError(null);
        confirmPinTIL.setError(null);
        // Length only: "123" fails and "1234" passes; the current PIN gets no local check.
        if (newPin.length() < 4) {
            newPinTIL.setError(getString(R.string.invalid_pin));
        } else if (!newPin.equals(confirmPinEdit.getText().toString())) {
            confirmPinTIL.setError(getString(R.string.pin_mismatch));
        } else {
            Map<String, String> request = new HashMap<>();
            // The current PIN is sent only as its hash under the stored password, not as typed.
            request.put("pin", SecureStorageUtils.hashIt(pin, SecureStorage.retrieve(Helper.STORED_PASSWORD, "")));
            request.put("newPin", newPin);
            // execute() blocks, which is why the call is wrapped in fromCallable and subscribed on
            // the IO scheduler.
            pinRequest = Single.fromCallable(() -> RetrofitClient.buildRetrofitRequest(true, MyApplication.getToken())
                    .create(PinService.class).change(request).execute().body())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(reply -> {
                        // Writing "00".equals(...) also covers a reply with no responseCode key,
                        // which counts as failure.
                        if (!"00".equals(reply.get("responseCode"))) {
                            pinTIL.setError(String.valueOf(reply.get("message")));
                            return;
                        }
                        Toast.makeText(getContext(), R.string.pin_updated, Toast.LENGTH_SHORT).show();
                        // On success the back stack returns to the previous screen.
                        getFragmentManager().popBackStack();
                    }, error -> pinTIL.setError(RetrofitClient.getUserFriendlyException(error).getMessage()));
        }
    }
}

package com.quavirex.payviceforagents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.airtime.AirtimeActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.fragments.AuthorizePinFragment;
import com.quavirex.payviceforagents.activities.MyApplication;
import com.quavirex.payviceforagents.activities.UserPinEntryActivity;
import com.quavirex.payviceforagents.login.LoginActivity;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PaymentOption;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.function.BooleanSupplier;

import stubs.server.Agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What a user does before and around a payment: sign in on the launcher's login screen, type the PIN
 * on the app's PIN screen, buy airtime with it.
 */
public final class SignIn {
    /** The agent signed in last. */
    public static Agent signedIn;

    private SignIn() {
    }

    /** Starts the launcher (the login screen), as the app starts. */
    public static LoginActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Signs the agent in with user id and password on the login screen and waits for Main and the bank list it downloads. */
    public static void signIn(Agent agent) {
        signedIn = agent;
        LoginActivity login = launch();
        enter(login, agent.userId, agent.password);
        waitForMain(login);
        waitFor(() -> !SecureStorage.retrieve(Helper.BANK_LIST_RESPONSE, "").isEmpty()); // downloaded after sign-in
    }

    /** Types the user id and password on the login screen and taps sign-in. */
    public static void enter(LoginActivity login, String userId, String password) {
        ((EditText) login.findViewById(R.id.userEdit)).setText(userId);
        ((EditText) login.findViewById(R.id.passwordEdit)).setText(password);
        login.findViewById(R.id.signInButton).performClick();
    }

    /** Waits until the login screen opens Main. */
    public static void waitForMain(LoginActivity login) {
        boolean[] main = new boolean[1];
        waitFor(() -> {
            for (Intent next; !main[0] && (next = shadowOf(login).getNextStartedActivity()) != null; ) {
                main[0] = MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
            return main[0];
        });
    }

    /** The app's process ends and starts again: what it held in memory only is gone, the secure store stays. */
    public static LoginActivity restart() throws IllegalAccessException {
        for (Field field : MyApplication.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                field.set(null, "");
            }
        }
        return launch();
    }

    /** Answers the PIN screen the activity opened with the PIN of the agent signed in last. */
    public static void enterPin(Activity activity) {
        enterPin(activity, signedIn.pin);
    }

    /** Answers the PIN screen the activity opened (UserPinEntryActivity) by typing the PIN on it. */
    public static void enterPin(Activity activity, String pin) {
        ShadowActivity shadow = shadowOf(activity);
        Intent request = shadow.getNextStartedActivityForResult().intent;
        assertEquals(UserPinEntryActivity.class.getName(), request.getComponent().getClassName());
        UserPinEntryActivity screen = Robolectric.buildActivity(UserPinEntryActivity.class, request).setup().get();
        typePin(screen.getSupportFragmentManager().findFragmentById(R.id.pinContainer).getView(), pin);
        shadow.receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Types the PIN on the AuthorizePinFragment the screen shows (the bill screens' own PIN step). */
    public static void typePin(FragmentActivity screen, String pin) {
        for (Fragment shown : screen.getSupportFragmentManager().getFragments()) {
            if (shown instanceof AuthorizePinFragment) typePin(shown.getView(), pin);
        }
    }

    /** Types the PIN into the four boxes of an AuthorizePinFragment and proceeds. */
    public static void typePin(View boxes, String pin) {
        int[] ids = {R.id.pinEdit, R.id.pinEdit2, R.id.pinEdit3, R.id.pinEdit4};
        for (int i = 0; i < 4; i++) ((EditText) boxes.findViewById(ids[i])).setText(pin.substring(i, i + 1));
        boxes.findViewById(R.id.proceedBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys airtime on the network's airtime screen, paying from the wallet with the PIN: the receipt's record. */
    public static AllTransactionResponse buyAirtime(String network, String phone, String amount, String pin) {
        Intent airtime = new Intent(RuntimeEnvironment.getApplication(), AirtimeActivity.class).putExtra("SERVICE", network);
        return buyAirtime(Robolectric.buildActivity(AirtimeActivity.class, airtime).setup().get(), phone, amount, pin);
    }

    /** Fills the number and amount (none for a data plan) on an airtime screen, buys and pays with the PIN. */
    public static AllTransactionResponse buyAirtime(Activity screen, String phone, String amount, String pin) {
        ((EditText) screen.findViewById(R.id.phoneEdit)).setText(phone);
        if (amount != null) ((EditText) screen.findViewById(R.id.amountEdit)).setText(amount);
        screen.findViewById(R.id.buyButton).performClick();
        payFromWallet(screen, pin);
        return receipt(screen);
    }

    /** The record the screen opened its receipt with. */
    public static AllTransactionResponse receipt(Activity screen) {
        Object[] result = new Object[1];
        waitFor(() -> {
            for (Intent next; result[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
                result[0] = next.getSerializableExtra("result");
            }
            return result[0] != null;
        });
        return (AllTransactionResponse) result[0];
    }

    /** Answers the PIN screen with the PIN, then the payment option screen with the wallet. */
    public static void payFromWallet(Activity screen, String pin) {
        enterPin(screen, pin);
        ShadowActivity.IntentForResult option = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(300, option.requestCode);
        shadowOf(screen).receiveResult(option.intent, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.WALLET));
    }

    private static void waitFor(BooleanSupplier condition) {
        try {
            for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

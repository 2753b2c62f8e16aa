/*
 * Runs the login flows under Robolectric against a fresh stub VAS server for each test, seeded
 * with one agent whose balance is 1500. The server URL reaches the app through a system property
 * set before any screen is launched. SignIn supplies launching, credential entry and the wait for
 * the main screen. waitFor polls by idling the main looper, so that network callbacks can land,
 * and fails after about five seconds. The tests check both screen state and the server's agent
 * record: tokens, pending one-time code and linked devices.
 */
package com.quavirex.payviceforagents;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;

import com.quavirex.payviceforagents.activities.LoginSettingsActivity;
import com.quavirex.payviceforagents.activities.MyApplication;
import com.quavirex.payviceforagents.login.LoginActivity;
import com.quavirex.payviceforagents.login.fragment.LoginOTPFragment;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.enter;
import static com.quavirex.payviceforagents.SignIn.launch;
import static com.quavirex.payviceforagents.SignIn.waitForMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app starts on the login screen; a password or a new device's one-time code logs in; the link screen links a device. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private VasServer server;
    private Agent agent;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; start() returns the server, so port() is known
        // on the next line.
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        // A balance of 1500 shows up later as the stored "1500.00".
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 1500);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms, about 5 seconds; the final check gives the failure message.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    @Test
    public void startsOnTheLoginScreen() {
        LoginActivity login = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertTrue(login.findViewById(R.id.userEdit).isShown());
        assertTrue(login.findViewById(R.id.passwordEdit).isShown());
        assertTrue(login.findViewById(R.id.signInButton).isShown());
    }

    @Test
    public void aWrongPasswordMarksTheFieldAndTheRightOneOpensMainWithAToken() throws Exception {
        LoginActivity login = launch();
        EditText password = login.findViewById(R.id.passwordEdit);
        enter(login, "agent01", "wrong");
        // A wrong password puts an error on the password field rather than opening a dialog.
        waitFor(() -> password.getError() != null);
        assertEquals("Password", password.getError().toString());

        enter(login, "agent01", "password1");
        waitForMain(login);
        // The server maps the token the app kept to the agent that signed in.
        assertEquals(agent, server.tokens.get(MyApplication.getToken()));
        assertEquals("2070AS89", SecureStorage.retrieve(Helper.TERMINAL_ID, ""));
        // The stored balance is formatted with two decimals: 1500 becomes "1500.00".
        assertEquals("1500.00", Helper.getPreference(login, Helper.BALANCE, ""));
    }

    @Test
    public void aNewDeviceAsksForTheOneTimeCodeAndTheRightCodeLogsIn() throws Exception {
        // A device already linked makes this one new, so the server asks for a one-time code after
        // the password.
        agent.devices.add("another-device");
        LoginActivity login = launch();
        enter(login, "agent01", "password1");
        // Waits for both the server's pending code and an OTP fragment whose view exists.
        waitFor(() -> agent.pendingOtp != null && otpScreen(login) != null);

        enterCode(login, agent.pendingOtp);
        waitForMain(login);
        assertNotNull(MyApplication.getToken());
        // The earlier device plus this one gives 2.
        assertEquals(2, agent.devices.size());
    }

    @Test
    public void linkingThisDeviceRefusesAWrongPasswordThenTheOneTimeCodeLinksIt() throws Exception {
        agent.devices.add("another-device");
        LoginActivity login = launch();
        login.findViewById(R.id.recoverPassButton).performClick();
        // The link screen is built from the intent the login screen started.
        LoginSettingsActivity link = Robolectric.buildActivity(LoginSettingsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) link.findViewById(R.id.userIdEdit)).setText("agent01");
        ((EditText) link.findViewById(R.id.passwordEdit)).setText("wrong");
        link.findViewById(R.id.change_device_button).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("INVALID PASSWORD", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A wrong password issues no one-time code.
        assertNull(agent.pendingOtp);

        ((EditText) link.findViewById(R.id.passwordEdit)).setText("password1");
        link.findViewById(R.id.change_device_button).performClick();
        Intent[] next = new Intent[1];
        // Polls the application's started activities; the array keeps the first intent found, so
        // later polls consume no other.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        LoginActivity codeEntry = Robolectric.buildActivity(LoginActivity.class, next[0]).setup().get();
        waitFor(() -> otpScreen(codeEntry) != null);
        enterCode(codeEntry, agent.pendingOtp);
        waitForMain(codeEntry);

        // Once the device is linked, a plain password login reaches the main screen with no code.
        LoginActivity again = launch();
        enter(again, "agent01", "password1");
        waitForMain(again);
    }

    private static void enterCode(LoginActivity login, String code) {
        LoginOTPFragment otp = otpScreen(login);
        int[] boxes = {R.id.otpEdit, R.id.otpEdit2, R.id.otpEdit3, R.id.otpEdit4, R.id.otpEdit5, R.id.otpEdit6};
        // The code must have six characters, one per box; a shorter code throws at substring.
        for (int i = 0; i < 6; i++) ((EditText) otp.getView().findViewById(boxes[i])).setText(code.substring(i, i + 1));
        otp.getView().findViewById(R.id.authorizeotp).performClick();
    }

    private static LoginOTPFragment otpScreen(LoginActivity login) {
        for (Fragment fragment : login.getSupportFragmentManager().getFragments()) {
            // A fragment without a view has not been created yet and is not returned.
            if (fragment instanceof LoginOTPFragment && fragment.getView() != null) return (LoginOTPFragment) fragment;
        }
        return null;
    }
}

/*
 * Exercises self-registration against the local server. A good form finishes the screen and stores
 * the terminal id, the hashed password and the hashed PIN in secure storage. A password under 8
 * characters stops at a field error and creates nothing on the server. A phone number already
 * taken is declined with the server's message in a dialog, and the screen stays open. Every case
 * fills the form through one helper and then waits for or checks the result.
 */
package com.quavirex.payviceforagents.home;

import android.app.Dialog;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.RegisterActivity;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Self-registration through the local server, its field rules and a declined registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends HomeTestSupport {

    /**
     * Fills name, phone, password and the fixed PIN 4321, then taps register. It returns right
     * away, so each caller waits for its own asynchronous result.
     */
    private RegisterActivity fill(String phone, String password) {
        RegisterActivity screen = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nameEdit)).setText("Ada Obi");
        ((EditText) screen.findViewById(R.id.phoneEdit)).setText(phone);
        ((EditText) screen.findViewById(R.id.passwordEdit)).setText(password);
        ((EditText) screen.findViewById(R.id.pinEdit)).setText("4321");
        click(screen.findViewById(R.id.registerButton));
        return screen;
    }

    @Test
    public void registersAndKeepsCredentialsHashedUnderTheServersKey() throws Exception {
        RegisterActivity screen = fill("08031234567", "secret123");
        // The screen finishes only after the server has answered a good registration.
        waitFor(screen::isFinishing);
        Agent created = server.agents.get("08031234567");
        // The terminal id kept locally is the wallet id the server gave the new agent.
        assertEquals(created.wallet, SecureStorage.retrieve(Helper.TERMINAL_ID, ""));
        StringBuilder key = new StringBuilder();
        // The server's key bytes become uppercase hex with two digits each; for example, bytes
        // 0x0A and 0xFF give "0AFF".
        for (byte b : created.userKey) key.append(String.format("%02X", b));
        // The password is hashed with that hex key, and the PIN is then hashed with the hashed
        // password, so both depend on the server's key.
        String password = SecureStorageUtils.hashIt("secret123", key.toString());
        assertEquals(password, SecureStorage.retrieve(Helper.STORED_PASSWORD, ""));
        assertEquals(SecureStorageUtils.hashIt("4321", password), SecureStorage.retrieve(Helper.PIN, ""));
    }

    @Test
    public void shortPasswordIsAFieldErrorAndSendsNothing() {
        // "short" has 5 characters, under the 8 required, so the form fails before anything is
        // sent.
        RegisterActivity screen = fill("08031234567", "short");
        assertEquals("Use at least 8 characters", ((TextInputLayout) screen.findViewById(R.id.passwordTIL)).getError().toString());
        assertNull(((TextInputLayout) screen.findViewById(R.id.phoneTIL)).getError());
        // No agent under this phone number proves no registration reached the server.
        assertFalse(server.agents.containsKey("08031234567"));
    }

    @Test
    public void takenUserIdIsDeclinedWithAMessage() throws Exception {
        // Pre-creating an agent with the same id makes the server decline the registration.
        server.addAgent("08031234567", "other123", "1111", "20700001", 0);
        RegisterActivity screen = fill("08031234567", "secret123");
        // Each part of the check guards against a dialog, message view or message text that is not
        // there yet.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("This user id is in use by another user. Please choose another",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A declined registration leaves the screen open so the user can choose another id.
        assertTrue(!screen.isFinishing());
    }
}

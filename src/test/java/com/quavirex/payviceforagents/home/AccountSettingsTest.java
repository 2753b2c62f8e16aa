/*
 * Drives a PIN change through the main screen's menu against the local server. A wrong current PIN
 * gives a field error, and a mismatched confirmation gives another. Once both are right, the
 * server's agent takes the new PIN. The test then signs in again and checks that an airtime
 * purchase with the old PIN is declined and one with the new PIN is approved.
 */
package com.quavirex.payviceforagents.home;

import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import static com.quavirex.payviceforagents.SignIn.buyAirtime;
import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** PIN change. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends HomeTestSupport {

    /**
     * Reads the error of the TextInputLayout with this id as a plain string, or null when none is
     * set, so the checks below can compare strings.
     */
    private static String error(android.app.Activity screen, int id) {
        CharSequence error = ((TextInputLayout) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void changePinChecksCurrentPinAndConfirmationAndPurchasesTakeTheNewPin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_change_pin));
        // Idling the main looper lets the screen opened by the menu item settle before its fields
        // are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        type(main, R.id.pinEdit, "9999");
        type(main, R.id.newPinEdit, "5678");
        type(main, R.id.confirmPinEdit, "5678");
        click(main.findViewById(R.id.update_pin_button));
        // The current PIN is checked asynchronously, so the test waits for the error instead of
        // asserting right away.
        waitFor(() -> error(main, R.id.pinTIL) != null);
        assertEquals("Incorrect PIN", error(main, R.id.pinTIL));

        // Only the current PIN and the confirmation change here; the new-PIN field still holds
        // 5678 from above.
        type(main, R.id.pinEdit, "1234");
        type(main, R.id.confirmPinEdit, "5670");
        click(main.findViewById(R.id.update_pin_button));
        // Asserted right after the click with no wait, so the mismatch is caught before anything
        // is sent.
        assertEquals("The PINs do not match", error(main, R.id.confirmPinTIL));

        type(main, R.id.confirmPinEdit, "5678");
        click(main.findViewById(R.id.update_pin_button));
        // Success is seen on the server's own agent record, which now holds the new PIN.
        waitFor(() -> "5678".equals(agent.pin));
        signIn(agent);
        assertEquals("DECLINED", buyAirtime("Mtn", "08031234567", "100", "1234").getTransactionStatus());
        assertEquals("APPROVED", buyAirtime("Mtn", "08031234567", "100", "5678").getTransactionStatus());
        // The agent starts at 1500; only the approved purchase of 100 is taken, giving 1400, and
        // the declined one costs nothing.
        assertEquals(1400, agent.balance, 0.001);
    }
}

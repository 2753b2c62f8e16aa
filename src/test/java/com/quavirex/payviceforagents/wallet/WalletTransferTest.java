/*
 * Tests transfers between two agents' wallets through the transfer screen. send fills the form,
 * clears the status view and waits for the reply that sets it, so one screen can be reused for
 * each attempt; the balances are checked at the end.
 */
package com.quavirex.payviceforagents.wallet;

import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.WalletTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Agent;

import static org.junit.Assert.assertEquals;

/** Money goes to another wallet with the right PIN, and not with a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class WalletTransferTest extends WalletTestSupport {

    private String send(WalletTransferActivity screen, String wallet, String amount, String pin) throws Exception {
        ((EditText) screen.findViewById(R.id.transferWallet)).setText(wallet);
        ((EditText) screen.findViewById(R.id.transferAmount)).setText(amount);
        ((EditText) screen.findViewById(R.id.transferPin)).setText(pin);
        TextView status = screen.findViewById(R.id.transferStatus);
        // Clearing the status means waitFor ends only on text from this click, not the last one.
        status.setText("");
        screen.findViewById(R.id.transferButton).performClick();
        waitFor(() -> status.getText().length() > 0);
        return status.getText().toString();
    }

    @Test
    public void movesMoneyOnlyWithTheRightPin() throws Exception {
        Agent other = server.addAgent("agent02", "password2", "4321", "2070BB11", 100);
        WalletTransferActivity screen = Robolectric.buildActivity(WalletTransferActivity.class).setup().get();

        // The wrong PIN is refused, the right one sends 700, and 9000 is more than the 4300 left.
        assertEquals("Incorrect PIN", send(screen, other.wallet, "700", "9999"));
        assertEquals("Transferred 700.00 to 2070BB11", send(screen, other.wallet, "700", "1234"));
        assertEquals("Insufficient balance", send(screen, other.wallet, "9000", "1234"));

        // Only the one successful transfer moved money: 5000 − 700 = 4300, and 100 + 700 = 800.
        assertEquals(4300, agent.balance, 0.001);
        assertEquals(800, other.balance, 0.001);
    }
}

/*
 * Exercises GTB account opening from a BVN lookup started at the first tile of the GTB services
 * list. The lookUp helper selects the second lookup option, types the BVN and submits; the reply
 * arrives off the main thread. A known BVN starts the opening form prefilled, with the last name
 * locked. Submitting the contact page creates an account in the bank stub, and the fund button
 * passes its number and phone to the transfer screen. An unknown BVN only raises an alert.
 */
package com.quavirex.payviceforagents.cards;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.BVNValidationActivity;
import com.quavirex.payviceforagents.activities.GTBAccountOpeningActivity;
import com.quavirex.payviceforagents.fragments.GTBAccountOpeningCreationStatus;
import com.quavirex.payviceforagents.transfer.TransferBankSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CardsRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A BVN looked up at GTB prefills account opening; the account number comes back to be funded. */
@RunWith(RobolectricTestRunner.class)
public class GtbAccountTest extends CardsTestSupport {

    private BVNValidationActivity lookUp(String bvn) {
        Intent gtb = fromServices(R.id.gtbRecyclerView, 0);
        assertEquals(BVNValidationActivity.class.getName(), gtb.getComponent().getClassName());
        BVNValidationActivity screen = Robolectric.buildActivity(BVNValidationActivity.class, gtb).setup().get();
        // select calls the listener itself after setSelection, so the screen reacts to position 1
        // the way it would to a user pick.
        select(screen.findViewById(R.id.bvnOptionSelector), 1);
        ((EditText) screen.findViewById(R.id.bvnTextField)).setText(bvn);
        screen.findViewById(R.id.moveToAccountCreation).performClick();
        return screen;
    }

    @Test
    public void aBvnPrefillsTheFormAndTheNewAccountCanBeFunded() throws Exception {
        BVNValidationActivity bvn = lookUp("22212345678");
        // The lookup is asynchronous, so the test waits until a started activity is queued before
        // building the opening screen from it.
        waitFor(() -> shadowOf(bvn).peekNextStartedActivity() != null);
        GTBAccountOpeningActivity screen = Robolectric.buildActivity(GTBAccountOpeningActivity.class,
                shadowOf(bvn).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Adaeze", ((EditText) screen.findViewById(R.id.firstName)).getText().toString());
        assertEquals("03/12/1990", ((TextView) screen.findViewById(R.id.dateOfBirth)).getText().toString());
        assertEquals(2, ((Spinner) screen.findViewById(R.id.gender)).getSelectedItemPosition());
        assertFalse(screen.findViewById(R.id.lastName).isEnabled());
        select(screen.findViewById(R.id.gender), 2);
        screen.findViewById(R.id.moveToContact).performClick();
        idle();

        ((EditText) screen.findViewById(R.id.streetName)).setText("4 Marina Road");
        ((EditText) screen.findViewById(R.id.city)).setText("Lagos");
        ((EditText) screen.findViewById(R.id.email)).setText("adaeze@example.com");
        ((EditText) screen.findViewById(R.id.phoneNumber)).setText("08031234567");
        screen.findViewById(R.id.submit).performClick();
        // The status fragment replaces the form in the container only after the bank stub answers.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentById(R.id.container) instanceof GTBAccountOpeningCreationStatus);

        // The first account in the stub is taken; each test starts with a new server, so this is
        // the only one.
        CardsRoutes.GtbAccount account = bank.gtbAccounts.values().iterator().next();
        assertEquals("22212345678", account.bvn);
        assertEquals("Okafor", account.lastName);
        assertEquals(account.accountNumber, ((TextView) screen.findViewById(R.id.accountNumberText)).getText().toString());
        screen.findViewById(R.id.fundAccountButton).performClick();
        Intent fund = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransferBankSelection.class.getName(), fund.getComponent().getClassName());
        // The fund button passes the new account number and the contact phone as extras to the
        // transfer bank picker.
        assertEquals(account.accountNumber, fund.getStringExtra("account number"));
        assertEquals("08031234567", fund.getStringExtra("phone"));
    }

    @Test
    public void anUnknownBvnIsRefusedAndOpensNothing() throws Exception {
        BVNValidationActivity bvn = lookUp("22200000000");
        waitFor(() -> alert() != null);
        assertEquals("BVN not found", alert());
        // A refused BVN starts no screen at all.
        assertNull(shadowOf(bvn).getNextStartedActivity());
    }
}

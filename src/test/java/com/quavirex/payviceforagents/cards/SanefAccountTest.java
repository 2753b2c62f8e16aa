/*
 * Opens SANEF wallets and accounts through the three-page form reached from the first SANEF tile.
 * The open helper fills the personal page (including a date from the picker), the contact page and
 * the bank page, then submits and waits for the resulting alert. A GSW wallet takes an opening
 * balance and a GSA account takes a BVN. The test opens a wallet and an account on one phone, then
 * finds that a second wallet for that phone is refused, with the stub still holding two.
 */
package com.quavirex.payviceforagents.cards;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.AccountOpeningSANEFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CardsRoutes;

import static org.junit.Assert.*;

/** A SANEF wallet (opening balance) and an account (BVN) are opened from the three-page form. */
@RunWith(RobolectricTestRunner.class)
public class SanefAccountTest extends CardsTestSupport {

    /** Fills the three pages and submits: a GSW wallet with an opening balance, or a GSA account with a BVN. */
    private void open(String phone, boolean account) throws Exception {
        Intent sanef = fromServices(R.id.sanefRecyclerView, 0);
        AccountOpeningSANEFActivity screen = Robolectric.buildActivity(AccountOpeningSANEFActivity.class, sanef).setup().get();
        ((EditText) screen.findViewById(R.id.firstName)).setText("Musa");
        ((EditText) screen.findViewById(R.id.middleName)).setText("Sani");
        ((EditText) screen.findViewById(R.id.lastName)).setText("Ibrahim");
        select(screen.findViewById(R.id.gender), 1);
        screen.findViewById(R.id.dobPrompt).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePicker months start at zero, so 4 sets May 17, 1992.
        date.updateDate(1992, 4, 17);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        screen.findViewById(R.id.moveToContact).performClick();

        ((EditText) screen.findViewById(R.id.streetName)).setText("Ahmadu Bello Way");
        ((EditText) screen.findViewById(R.id.city)).setText("Kaduna");
        AutoCompleteTextView lga = screen.findViewById(R.id.lga);
        lga.setText("Ikeja");
        // The suggestion list is never shown in a test, so a stand-alone ListView wraps the
        // field's adapter, and the item listener is called for entry 0 as if it had been tapped.
        ListView suggestions = new ListView(screen);
        suggestions.setAdapter(lga.getAdapter());
        idle();
        lga.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        ((EditText) screen.findViewById(R.id.phoneNumber)).setText("0806123");
        ((EditText) screen.findViewById(R.id.email)).setText("musa@example.com");
        screen.findViewById(R.id.moveToBank).performClick();
        // With the seven-digit phone 0806123 the bank page stays hidden, even though the email is
        // valid.
        assertNotEquals("a valid email lets no invalid phone through", View.VISIBLE, screen.findViewById(R.id.bank_info).getVisibility());
        ((EditText) screen.findViewById(R.id.phoneNumber)).setText(phone);
        screen.findViewById(R.id.moveToBank).performClick();

        select(screen.findViewById(R.id.bank), 0);
        // Account-type position 1 gives the GSA account that needs a BVN, and position 2 the GSW
        // wallet that needs an opening balance.
        select(screen.findViewById(R.id.accountType), account ? 1 : 2);
        if (account) ((EditText) screen.findViewById(R.id.bvn)).setText("22298765432");
        else ((EditText) screen.findViewById(R.id.openingBalance)).setText("5000");
        // Dialogs shown by earlier runs are cleared, so alert() and the wait below see only this
        // submit's reply.
        ShadowDialog.reset();
        screen.findViewById(R.id.submit).performClick();
        waitFor(() -> alert() != null);
    }

    @Test
    public void aWalletAndAnAccountAreOpenedAndAPhoneIsNotUsedTwice() throws Exception {

        open("08061234567", false);
        CardsRoutes.SanefAccount wallet = bank.sanefAccounts.values().iterator().next();
        assertEquals("Congratulations! Here is your account number: " + wallet.accountNumber, alert());
        assertEquals("GSW", wallet.type);
        assertEquals(5000, wallet.balance);

        open("08061234567", true);
        // A filter on GSA is used because the stub now holds two entries.
        CardsRoutes.SanefAccount account = bank.sanefAccounts.values().stream().filter(a -> a.type.equals("GSA")).findFirst().get();
        assertEquals("Congratulations! Here is your account number: " + account.accountNumber, alert());
        assertEquals("22298765432", account.bvn);
        assertEquals(0, account.balance);

        open("08061234567", false);
        assertEquals("This phone number already has an account", alert());
        // The refused third submit adds nothing, so the stub still holds the wallet and the
        // account.
        assertEquals(2, bank.sanefAccounts.size());
    }
}

/*
 * Links a GTB debit card to a seeded account with the OTP sent for it, using the second tile of
 * the GTB list. The link helper requests the OTP, waits for its field, fills in the card's
 * sequence number and last six digits, and types either the OTP the bank stub issued or a
 * different one. Either outcome finishes the linking screen and opens the summary screen, which
 * the test reads. A wrong OTP leaves the card unlinked; the right one links it both ways.
 */
package com.quavirex.payviceforagents.cards;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity;
import com.quavirex.payviceforagents.vas.card_issurance.gtb.ui.GTBCardLinkingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CardsRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A GTB debit card is linked to an account with the OTP its holder received, and refused with a wrong one. */
@RunWith(RobolectricTestRunner.class)
public class GtbCardLinkingTest extends CardsTestSupport {

    /** Sends the OTP for the account, then links the card with the OTP sent (or a wrong one); returns the summary screen. */
    private SummaryAndPrintActivity link(String account, boolean rightOtp) throws Exception {
        GTBCardLinkingActivity screen = Robolectric.buildActivity(GTBCardLinkingActivity.class,
                fromServices(R.id.gtbRecyclerView, 1)).setup().get();
        ((EditText) screen.findViewById(R.id.accountNumberEDT)).setText(account);
        screen.findViewById(R.id.sendOtpBTN).performClick();
        // The OTP field is looked up until it exists, since it appears only after the send-OTP
        // reply.
        waitFor(() -> screen.findViewById(R.id.OTPEDT) != null);
        // The status shows the account's phone masked, the seeded 08031234567 shown as
        // 0803****567.
        assertEquals("OTP sent to 0803****567", ((TextView) screen.findViewById(R.id.otpStatusText)).getText().toString());
        ((EditText) screen.findViewById(R.id.sequenceNumberEDT)).setText("GT000001");
        ((EditText) screen.findViewById(R.id.lastsixDigitEDT)).setText("789001");
        // lastOtp reads the OTP the stub generated for this account, so the right-OTP case needs
        // no fixed value.
        String otp = bank.lastOtp(account);
        ((EditText) screen.findViewById(R.id.OTPEDT)).setText(rightOtp ? otp : otp.equals("000000") ? "111111" : "000000");
        screen.findViewById(R.id.completeIssurenceBTN).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The screen finishes on both success and refusal and hands the message to the summary
        // screen.
        assertTrue(screen.isFinishing());
        Intent summary = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(SummaryAndPrintActivity.class, summary).setup().get();
    }

    @Test
    public void aCardIsLinkedWithTheRightOtpOnly() throws Exception {
        CardsRoutes.GtbAccount account = new CardsRoutes.GtbAccount();
        account.accountNumber = "0210000001";
        account.customerNumber = "210001";
        account.phoneNumber = "08031234567";
        bank.gtbAccounts.put(account.accountNumber, account);

        SummaryAndPrintActivity refused = link(account.accountNumber, false);
        assertEquals("Invalid OTP", ((TextView) refused.findViewById(R.id.vasresult)).getText().toString());
        // After the refusal the card exists in the stub but has no linkedTo account.
        assertNull(bank.gtbCards.get("GT000001").linkedTo);

        // A second link run opens a new linking screen and requests a fresh OTP.
        SummaryAndPrintActivity linked = link(account.accountNumber, true);
        assertEquals("Card ending 789001 linked to account 0210000001", ((TextView) linked.findViewById(R.id.vasresult)).getText().toString());
        assertEquals(account.accountNumber, bank.gtbCards.get("GT000001").linkedTo);
        // Linking is recorded on both sides: on the card's linkedTo and in the account's card
        // list.
        assertEquals("GT000001", account.cards.get(0));
    }
}

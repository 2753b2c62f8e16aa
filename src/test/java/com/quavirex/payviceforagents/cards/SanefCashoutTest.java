/*
 * Pays out a SANEF cash code issued against a seeded wallet, from the second SANEF tile. validate
 * enters the code, account and phone and asks the stub to check them; approve types an amount and
 * confirms it. Both clear earlier dialogs first, so the alert read afterwards is the reply to that
 * click. An amount that differs from the code's is refused. The full amount is paid and printed,
 * and reusing the code is refused without changing the agent balance.
 */
package com.quavirex.payviceforagents.cards;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.SANEFCashoutActivity;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.CardsRoutes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A customer's cash code is validated, paid out in full and printed as a SANF CASHOUT receipt. */
@RunWith(RobolectricTestRunner.class)
public class SanefCashoutTest extends CardsTestSupport {

    private SANEFCashoutActivity validate(String code, String account) throws Exception {
        Intent cashout = fromServices(R.id.sanefRecyclerView, 1);
        SANEFCashoutActivity screen = Robolectric.buildActivity(SANEFCashoutActivity.class, cashout).setup().get();
        ((EditText) screen.findViewById(R.id.cashCodeEdit)).setText(code);
        ((EditText) screen.findViewById(R.id.accountNumberEdit)).setText(account);
        ((EditText) screen.findViewById(R.id.phoneEdit)).setText("08061234567");
        ShadowDialog.reset();
        // Validation is asynchronous; on success it reveals the approve layout and prefills the
        // amount from the code.
        screen.findViewById(R.id.validateButton).performClick();
        return screen;
    }

    private void approve(SANEFCashoutActivity screen, String naira) {
        ((EditText) screen.findViewById(R.id.amountEdit)).setText(naira);
        ShadowDialog.reset();
        screen.findViewById(R.id.approveButton).performClick();
    }

    @Test
    public void aCashCodeIsPaidOutOnceInFullWithItsReceipt() throws Exception {
        CardsRoutes.SanefAccount account = new CardsRoutes.SanefAccount();
        account.type = "GSW";
        account.accountNumber = "7210000001";
        account.phoneNumber = "08061234567";
        account.balance = 10000;
        bank.sanefAccounts.put(account.accountNumber, account);
        // issueCashCode returns the code for 2500 drawn on this wallet, which the stub then knows
        // as unpaid.
        String code = bank.issueCashCode(account.accountNumber, 2500);

        SANEFCashoutActivity screen = validate(code, account.accountNumber);
        waitFor(() -> screen.findViewById(R.id.approveLayout).getVisibility() == View.VISIBLE);
        assertEquals("2500", ((EditText) screen.findViewById(R.id.amountEdit)).getText().toString());
        // 2000 is not the code's 2500, so approval is refused with an alert and nothing is paid.
        approve(screen, "2000");
        waitFor(() -> alert() != null);
        assertEquals("Amount does not match the cash code", alert());

        approve(screen, "2500");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        SummaryAndPrintActivity receipt = Robolectric.buildActivity(SummaryAndPrintActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Cash-out approved", ((TextView) receipt.findViewById(R.id.status_message)).getText().toString());
        String printed = ((TextView) receipt.findViewById(R.id.status_reason)).getText().toString();
        // The receipt text is printed in the failure message, so a mismatch shows what was
        // rendered.
        assertTrue(printed, printed.contains("SANF CASHOUT") && printed.contains("CASH CODE: " + code) && printed.contains("N 2,500.00"));
        // The agent wallet goes from its starting 1000 up by the 2500 handed out, to 3500.
        assertEquals(3500, agent.balance, 0.001);
        assertEquals("SANEF CASHOUT", server.transactions.get(0).product);

        // A second validation of the same code is refused at the validate step, and the balance
        // stays at 3500.
        validate(code, account.accountNumber);
        waitFor(() -> alert() != null);
        assertEquals("This cash code has been paid out", alert());
        assertEquals(3500, agent.balance, 0.001);
    }
}

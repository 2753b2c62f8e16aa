/*
 * Cable TV purchases through MultichoiceActivity for DSTV and GOTV against the local server and
 * signed-in agent from BillsTestSupport. open() types the smart card number, plans() waits for the
 * validation dialog, confirms it and opens the plan list, and pay() picks the first plan, enters a
 * phone number, proceeds and answers the payment option and PIN screens before returning the
 * receipt record. Each test then checks the record status, the agent's wallet balance and the
 * vends in bills.transactions.
 */
package com.quavirex.payviceforagents.bills;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.wallet.AllTransactionsTest;
import com.quavirex.payviceforagents.wallet.EndOfDayTest;
import com.quavirex.payviceforagents.vas.cabletv.activites.multichoice.MultichoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A DSTV and a GOTV plan paid from the wallet after the smart card is validated, on their receipts and under cable TV; an unknown card refused. */
@RunWith(RobolectricTestRunner.class)
public class MultichoiceTest extends BillsTestSupport {

    /**
     * Controller of the screen last opened, kept so a test can recreate it.
     */
    private ActivityController<MultichoiceActivity> screen;

    /**
     * Nothing is clicked after typing the card number; plans() relies on the number alone leading
     * to the validation dialog.
     */
    private MultichoiceActivity open(String service, String iuc) throws InterruptedException {
        screen = Robolectric.buildActivity(MultichoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultichoiceActivity.class).putExtra("SERVICE", service)).setup();
        MultichoiceActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.beneficiaryEdit)).setText(iuc);
        return activity;
    }

    /** Validates the card, confirms it and opens the plan list. */
    private MultichoiceActivity plans(String service, String iuc) throws InterruptedException {
        MultichoiceActivity activity = open(service, iuc);
        // The confirmation is a support AlertDialog, and the check for isShowing keeps the test
        // from pressing it before it appears.
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the plan list, which pay() or the rotation test then waits for.
        activity.findViewById(R.id.selectAmountLayout).performClick();
        return activity;
    }

    /** Picks the first plan, enters the phone and pays from the wallet with the PIN. */
    private AllTransactionResponse pay(String service, String iuc, String pin) throws InterruptedException {
        MultichoiceActivity activity = plans(service, iuc);
        // The plans load asynchronously, so the test waits until the newest dialog has a list
        // view.
        waitFor(() -> latestDialog() instanceof AlertDialog && ((AlertDialog) latestDialog()).getListView() != null);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.ben_PhoneNo)).setText("08031234567");
        // Proceed starts the payment option screen for a result, which chooseWalletAndPin answers.
        activity.findViewById(R.id.proceedBtn).performClick();
        chooseWalletAndPin(activity, pin);
        return receipt(activity);
    }

    @Test
    public void paysDstvAndGotvPlans() throws InterruptedException {
        // Running balance over both cases: 50000 − 10500 = 39500, then 39500 − 4850 = 34650.
        double balance = agent.balance;
        String[][] cases = {{"DSTV", "7012345678", "10500", "Dstv Compact"}, {"GOTV", "7023456789", "4850", "Gotv Max"}};
        for (String[] c : cases) {
            AllTransactionResponse record = pay(c[0], c[1], agent.pin);
            assertEquals("APPROVED", record.getTransactionStatus());
            assertEquals(c[2], record.getTransactionCore().getAmount());
            balance -= Double.parseDouble(c[2]);
            assertEquals(balance, agent.balance, 0.001);
            List<String> rows = SummaryAndPrintActivityTest.receiptRows(record);
            // Cable receipts show the smart card as "User Id" and the plan as "Bouquet".
            assertTrue(rows.toString(), rows.contains("User Id=" + c[1]) && rows.contains("Bouquet=" + c[3]));
            AllTransactionsTest.assertReceiptsOnceSettled(server.transactions.get(server.transactions.size() - 1), rows, true);
        }
        assertEquals(2, bills.transactions.size());
        EndOfDayTest.assertListedToday(R.id.cable, 2);
    }

    @Test
    public void declinesAPlanOverTheBalance() throws InterruptedException {
        // 10000 is below the 10500 plan, so the wallet declines and neither the balance nor the
        // server's vend list changes.
        agent.balance = 10000;
        assertEquals("DECLINED", pay("DSTV", "7012345678", agent.pin).getTransactionStatus());
        assertEquals(10000, agent.balance, 0.001);
        assertTrue(bills.transactions.isEmpty());
    }

    @Test
    public void refusesAWrongPin() throws InterruptedException {
        // "4321" is not the agent's PIN "1234", so the purchase is refused before any debit.
        assertEquals("Incorrect PIN", pay("DSTV", "7012345678", "4321").getVasResponse().getMessage());
        assertEquals(50000, agent.balance, 0.001);
        assertTrue(bills.transactions.isEmpty());
    }

    /** The system recreates a list open when the screen turns, without its plans and listener; it closes, and the field opens a fresh one. */
    @Test
    public void aPlanListOpenWhenTheScreenTurnsIsClosed() throws InterruptedException {
        MultichoiceActivity activity = plans("DSTV", "7012345678");
        // Waits until the plan list is shown as a dialog fragment under the tag "Plan Dialog".
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Plan Dialog") != null);
        MultichoiceActivity turned = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The recreated screen must not hold that fragment any more.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("Plan Dialog"));
    }

    @Test
    public void refusesUnknownSmartCard() throws InterruptedException {
        // Typing an unknown card number is enough; the refusal names the number in its message.
        open("DSTV", "7099999999");
        waitFor(() -> latestAlertMessage().contains("Invalid smart card number 7099999999"));
        assertTrue(bills.transactions.isEmpty());
    }
}

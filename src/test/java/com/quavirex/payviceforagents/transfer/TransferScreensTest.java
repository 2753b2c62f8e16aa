/*
 * Walks transfer, withdrawal, JAMB, LCC and NQR flows through real screens under Robolectric,
 * against a local VAS server started for each test with one signed-in agent whose balance starts
 * at 20000. Robolectric records started activities instead of opening them, so each test builds
 * the next screen from the recorded intent and answers result requests by hand. Because network
 * work finishes off the main thread, waitFor polls a condition while draining the main looper.
 * Assertions read balances and the newest transaction straight from the server's records.
 */
package com.quavirex.payviceforagents.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.activities.PaymentOptionActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.util.VasServices;
import com.quavirex.payviceforagents.vas.jamb.ui.JambActivity;
import com.quavirex.payviceforagents.vas.lcc.activites.LCCActivity;
import com.quavirex.payviceforagents.vas.lcc.activites.LCCResultActivity;
import com.quavirex.payviceforagents.wallet.AllTransactionsTest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.Transaction;
import stubs.server.TransferRoutes;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.enterPin;
import static com.quavirex.payviceforagents.SignIn.receipt;
import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Transfers, withdrawals, JAMB PINs, LCC tolls and NQR codes through the screens, against the local VAS server. */
@RunWith(RobolectricTestRunner.class)
public class TransferScreensTest {
    private VasServer server;
    private Agent agent;

    @Before
    public void startServer() throws Exception {
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 20000);
        signIn(agent);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 250 times with a 20 ms sleep, about five seconds, idling the main looper each
     * round so that callbacks posted by background work get to run; after a last idle the
     * condition is checked once more and fails with "condition not met in time".
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Answers the payment option screen with the wallet (when asked) and the PIN screen with the agent's PIN. */
    private static void payFromWallet(Activity screen, boolean option) {
        // The result request is taken off the queue, must carry code 300, and is answered with
        // RESULT_OK and PaymentOption.WALLET under "option".
        ShadowActivity shadow = shadowOf(screen);
        if (option) {
            ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
            assertEquals(300, asked.requestCode);
            shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.WALLET));
        }
        enterPin(screen);
    }

    /**
     * Fails when the server holds no transactions, since size - 1 is then -1; callers that may run
     * before any payment guard with a size check.
     */
    private Transaction last() {
        return server.transactions.get(server.transactions.size() - 1);
    }

    @Test
    public void transferPicksTheBankShowsNameAndFeeRefusesAWrongPinAndDebitsAmountPlusFee() throws Exception {
        ActivityController<TransferBankSelection> screen = Robolectric.buildActivity(TransferBankSelection.class, new Intent().putExtra("SERVICE", "Transfer")).setup();
        // Opens the bank picker, then recreates the activity and asserts that no fragment tagged
        // "banks" comes back, so the picker does not survive recreation; it is then opened again
        // on the new instance.
        screen.get().findViewById(R.id.bankListEditText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TransferBankSelection pick = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(pick.getSupportFragmentManager().findFragmentByTag("banks"));
        pick.findViewById(R.id.bankListEditText).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) ((AppCompatActivity) pick).getSupportFragmentManager().findFragmentByTag("banks");
        RecyclerView banks = sheet.getDialog().findViewById(R.id.recyclerView);
        ((EditText) sheet.getDialog().findViewById(R.id.searchEditText)).setText("guaranty");
        // Measuring and laying out the list makes it create row views; without this, getChildAt(0)
        // would be null.
        banks.measure(0, 0);
        banks.layout(0, 0, 480, 800);
        assertEquals(1, banks.getAdapter().getItemCount());
        banks.getChildAt(0).performClick();
        assertEquals("Guaranty Trust Bank", text(pick, R.id.bankListEditText));
        type(pick, R.id.tv_account_number, "0123456789");
        type(pick, R.id.tv_phone, "08031234567");
        type(pick, R.id.comment, "rent");
        // Starts the amount screen, which is built below from the recorded intent.
        pick.findViewById(R.id.action_next).performClick();

        TransferAmountEntry entry = Robolectric.buildActivity(TransferAmountEntry.class, shadowOf(pick).getNextStartedActivity()).setup().get();
        type(entry, R.id.amountEditText, "5000");
        // The first proceed runs the account lookup, and the name and fee appear only once the
        // network call returns, hence waitFor.
        entry.findViewById(R.id.proceedButton).performClick();
        waitFor(() -> text(entry, R.id.lookupResult).contains("ADAEZE OKAFOR"));
        assertTrue(text(entry, R.id.lookupResult).contains("Fee: N10.0"));
        // The second proceed asks for a payment option, answered here by hand with the wallet
        // before the PIN is entered.
        entry.findViewById(R.id.proceedButton).performClick();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("option", PaymentOption.WALLET));
        // A wrong PIN yields an Incorrect PIN receipt and leaves the 20000 balance untouched; the
        // whole proceed, option and PIN path is then repeated.
        enterPin(entry, "9999");
        assertEquals("Incorrect PIN", receipt(entry).getVasResponse().getMessage());
        assertEquals(20000, agent.balance, 0.001);
        entry.findViewById(R.id.proceedButton).performClick();
        payFromWallet(entry, true);
        AllTransactionResponse record = receipt(entry);
        assertEquals("APPROVED", record.getTransactionStatus());
        // The debit is the amount plus the fee shown: 5000 + 10 = 5010, leaving 14990.
        assertEquals(20000 - 5010, agent.balance, 0.001);
        assertEquals("TRANSFER", last().product);
        assertEquals("0123456789", last().beneficiary);
        // The helper marks this transaction pending and then settles it, comparing the requeried
        // receipt and, because of true, the history row's receipt with the rows shown after
        // paying.
        AllTransactionsTest.assertReceiptsOnceSettled(last(), SummaryAndPrintActivityTest.receiptRows(record), true);
    }

    /** Clicks a button of the last android.app.AlertDialog shown and returns its message. */
    private static String answer(int button) {
        // Idles first so that a dialog posted on the looper is showing. AlertDialog button
        // constants are negative (-1 positive, -2 negative), so 0 only reads the message without
        // clicking. The cast fails if the latest dialog is not an AlertDialog, which is why
        // pollers test for that first.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = String.valueOf(shadowOf(dialog).getMessage());
        if (button != 0) dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    /** A cash withdrawal the customer pays by NQR, up to its code on screen. */
    private ActivityController<NqrGeneretionActivity> withdrawalCode(String amount) throws Exception {
        // A Withdrawal start needs no bank: its screen starts the amount entry at once, and that
        // entry is built here from the recorded intent.
        TransferBankSelection start = Robolectric.buildActivity(TransferBankSelection.class, new Intent().putExtra("SERVICE", "Withdrawal")).setup().get();
        TransferAmountEntry entry = Robolectric.buildActivity(TransferAmountEntry.class, shadowOf(start).getNextStartedActivity()).setup().get();
        type(entry, R.id.amountEditText, amount);
        entry.findViewById(R.id.proceedButton).performClick();
        // Proceeding raises a dialog, which is declined with its negative button before the wallet
        // line shows.
        answer(AlertDialog.BUTTON_NEGATIVE);
        waitFor(() -> text(entry, R.id.lookupResult).contains("Wallet receives"));
        entry.findViewById(R.id.proceedButton).performClick();
        // Returns the controller rather than the activity, so a caller can drive its lifecycle
        // down to destroy.
        ActivityController<NqrGeneretionActivity> code = Robolectric.buildActivity(NqrGeneretionActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        waitFor(() -> !text(code.get(), R.id.qrCodeText).isEmpty());
        return code;
    }

    @Test
    public void nqrWithdrawalCodeIsPendingUntilACustomerScansAndPaysIt() throws Exception {
        NqrGeneretionActivity code = withdrawalCode("2000").get();
        String qr = text(code, R.id.qrCodeText);
        // Checking the code before any payment must report it pending; the instanceof test runs
        // first so answer's cast cannot fail, and answer(0) only reads the message.
        code.findViewById(R.id.nqrAction).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && answer(0).contains("pending"));

        // A second agent holding 5000 signs in and scans the code, while the first agent's code
        // screen stays alive for later.
        Agent customer = server.addAgent("customer", "password2", "4321", "2070AS90", 5000);
        signIn(customer);
        NqrGeneretionActivity scan = Robolectric.buildActivity(NqrGeneretionActivity.class, new Intent().putExtra("type", "SCAN")).setup().get();
        type(scan, R.id.nqrInput, qr);
        scan.findViewById(R.id.nqrAction).performClick();
        waitFor(() -> text(scan, R.id.nqrDetails).contains("Merchant : agent01"));
        scan.findViewById(R.id.nqrAction).performClick();
        // No payment option screen is asked for here, so only the PIN is entered.
        payFromWallet(scan, false);
        waitFor(() -> scan.findViewById(R.id.textviewAccountName) != null);
        // The customer pays the 2000 plus 20: 5000 - 2000 - 20 = 2980.
        assertEquals(5000 - 2000 - 20, customer.balance, 0.001);

        // Once signed in again as the agent, the same code screen's action finds the code paid;
        // the agent is credited 1990, 10 less than the 2000 paid, so 20000 + 1990 = 21990.
        signIn(agent);
        code.findViewById(R.id.nqrAction).performClick();
        assertEquals("APPROVED", receipt(code).getTransactionStatus());
        assertEquals(20000 + 1990, agent.balance, 0.001);
        assertEquals("credit", last().type);
    }

    @Test
    public void menuShowsTheFixedCodeAndKeepsAnUnpaidCodeInTheList() throws Exception {
        ActivityController<NqrGeneretionActivity> unpaid = withdrawalCode("500");
        // The screen of the unpaid 500 code is finished and destroyed, so the code can only
        // reappear from the pending list.
        unpaid.get().finish();
        unpaid.pause().stop().destroy();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The menu item is built with RoboMenuItem and handed straight to the handler instead of
        // going through an inflated menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_nqr_code).setTitle(R.string.nqr_code));
        NqrGeneretionActivity mine = Robolectric.buildActivity(NqrGeneretionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> text(mine, R.id.nqrDetails).equals("Your fixed QR code"));
        assertTrue(text(mine, R.id.qrCodeText).contains(agent.wallet));
        RecyclerView pending = mine.findViewById(R.id.pendingCodes);
        waitFor(() -> pending.getAdapter().getItemCount() == 1);
        pending.measure(0, 0);
        pending.layout(0, 0, 480, 800);
        assertEquals("N500.00", text(mine, R.id.history_amount_textview));
    }

    @Test
    public void jambPinIsBoughtFromTheWalletThenRequeriedWithTheSamePin() throws Exception {
        JambActivity buy = Robolectric.buildActivity(JambActivity.class, new Intent().putExtra("SERVICE", "JAMB")).setup().get();
        // Product 0 buys a PIN. Its price dialog is polled until it mentions N4700 and then
        // accepted; the confirmation code is checked and the candidate dialog accepted, which
        // fills in the first name.
        buy.onSelectProduct(VasServices.SERVICES.get("JAMB").products.get(0));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && answer(0).contains("N4700"));
        answer(AlertDialog.BUTTON_POSITIVE);
        type(buy, R.id.confirmation_codeET, "10203040");
        buy.findViewById(R.id.checkButton).performClick();
        waitFor(() -> answer(0).startsWith("Candidate"));
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("CHIOMA", text(buy, R.id.FirstNameET));
        type(buy, R.id.emailET, "chioma@example.com");
        buy.findViewById(R.id.checkButton).performClick();
        payFromWallet(buy, true);
        AllTransactionResponse bought = receipt(buy);
        // The server's JAMB routes keep the issued PIN under its confirmation code, and the
        // receipt's JSON must contain that PIN.
        String pin = TransferRoutes.of(server).jambPins.get("10203040");
        assertTrue(new Gson().toJson(bought).contains(pin));
        assertEquals(20000 - 4700, agent.balance, 0.001);

        JambActivity requery = Robolectric.buildActivity(JambActivity.class, new Intent().putExtra("SERVICE", "JAMB")).setup().get();
        // Product 2, given the same confirmation code and a phone, returns a receipt with the same
        // PIN, and no payment step is driven.
        requery.onSelectProduct(VasServices.SERVICES.get("JAMB").products.get(2));
        type(requery, R.id.confirmation_codeET, "10203040");
        type(requery, R.id.phoneNumberET, "08031234567");
        requery.findViewById(R.id.checkButton).performClick();
        assertTrue(new Gson().toJson(receipt(requery)).contains(pin));
    }

    /** The LCC screen with account LCC1001 looked up (FEMI), an amount of 1500 and a phone. */
    private LCCActivity lccAccountLookedUp() throws Exception {
        LCCActivity toll = Robolectric.buildActivity(LCCActivity.class, new Intent().putExtra("SERVICE", "Lcc Toll")).setup().get();
        type(toll, R.id.lccAccount, "LCC1001");
        // The first action click looks the account up; amount and phone are filled in only after
        // the name shows.
        toll.findViewById(R.id.lccAction).performClick();
        waitFor(() -> text(toll, R.id.lccCustomer).contains("FEMI"));
        type(toll, R.id.lccAmount, "1500");
        type(toll, R.id.lccPhone, "08031234567");
        return toll;
    }

    @Test
    public void lccTollIsValidatedPaidFromTheWalletAndItsResultShown() throws Exception {
        LCCActivity toll = lccAccountLookedUp();
        toll.findViewById(R.id.lccAction).performClick();
        payFromWallet(toll, true);
        // A one-element array lets the lambda keep its match; started intents without a "result"
        // extra are consumed and skipped until the result screen's intent appears.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            for (Intent i; next[0] == null && (i = shadowOf(toll).getNextStartedActivity()) != null; ) if (i.hasExtra("result")) next[0] = i;
            return next[0] != null;
        });
        LCCResultActivity result = Robolectric.buildActivity(LCCResultActivity.class, next[0]).setup().get();
        assertEquals("Transaction Approved", text(result, R.id.status_message));
        // There is no fee on this toll: exactly 1500 is debited, leaving 18500.
        assertEquals(20000 - 1500, agent.balance, 0.001);
        assertEquals("LCC1001", last().beneficiary);
    }

    @Test
    public void lccAccountEditedAfterValidationIsLookedUpAgainAndPaidUnderItsOwnName() throws Exception {
        LCCActivity toll = lccAccountLookedUp();
        type(toll, R.id.lccAccount, "LCC2002");
        toll.findViewById(R.id.lccAction).performClick();
        // The click is answered either by a new lookup (the new name shows) or by the payment option screen.
        waitFor(() -> {
            // Peeks without consuming, so payFromWallet can still take the request.
            ShadowActivity.IntentForResult asked = shadowOf(toll).peekNextStartedActivityForResult();
            return text(toll, R.id.lccCustomer).contains("NGOZI") || asked != null && asked.requestCode == PaymentOptionActivity.REQUEST_CODE;
        });
        toll.findViewById(R.id.lccAction).performClick();
        payFromWallet(toll, true);
        waitFor(() -> server.transactions.size() > 0 && "LCC".equals(last().product));
        assertEquals("LCC2002", last().beneficiary);
        // String.valueOf turns a missing name into "null", so the assertion fails with the actual
        // value in its message instead of throwing.
        String name = String.valueOf(last().details.get("name"));
        assertTrue("paid under " + name, name.startsWith("NGOZI"));
        assertEquals(20000 - 1500, agent.balance, 0.001);
    }
}

/*
 * Tests for three screens, each against the local server and signed-in agent from
 * BillsTestSupport. StarTimes runs through shared static helpers: smartCardConfirmed() builds the
 * screen and accepts the card validation, basicWeeklyBundle() or topUpOf() picks what to buy and
 * proceeds, and the test then answers the payment option screen with the wallet, NQR, the card
 * reader or a saved card. The Smile test follows a validate, pick, pay and receipt path, and the
 * cinema test checks only the ticket choice message. The static screen field holds the latest
 * StarTimes controller so the rotation test can recreate it.
 */
package com.quavirex.payviceforagents.bills;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.SignIn;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.wallet.AllTransactionsTest;
import com.quavirex.payviceforagents.wallet.EndOfDayTest;
import com.quavirex.payviceforagents.vas.cabletv.activites.StartimesActivity;
import com.quavirex.payviceforagents.vas.genesis.GenesisMovieListActivity;
import com.quavirex.payviceforagents.vas.internet.SmileActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.server.CardsRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** StarTimes bundle, Smile bundle, cinema ticket choice. */
@RunWith(RobolectricTestRunner.class)
public class StartimesSmileTest extends BillsTestSupport {

    /**
     * Waits for a list dialog to appear, clicks the zero-based item, then idles so the selection
     * is applied.
     */
    private static void pick(int item) throws InterruptedException {
        waitFor(() -> latestDialog() instanceof AlertDialog && ((AlertDialog) latestDialog()).getListView() != null);
        ((AlertDialog) latestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Static because the static helpers set it; each call to smartCardConfirmed() replaces it.
     */
    private static ActivityController<StartimesActivity> screen;

    /** The StarTimes screen with its smart card validated and confirmed. */
    private static StartimesActivity smartCardConfirmed() throws InterruptedException {
        // The SERVICE extra "Star Times" selects the service whose card is validated.
        screen = Robolectric.buildActivity(StartimesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StartimesActivity.class).putExtra("SERVICE", "Star Times")).setup();
        StartimesActivity activity = screen.get();
        ((EditText) activity.findViewById(R.id.smartcardnumber)).setText("01234567890");
        // Typing the smart card number leads to a confirmation dialog without any button press;
        // the test waits for it and accepts it.
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void paysStartimesWeeklyBundle() throws InterruptedException {
        StartimesActivity activity = basicWeeklyBundle();
        chooseWalletAndPin(activity);
        AllTransactionResponse record = receipt(activity);
        assertEquals("APPROVED", record.getTransactionStatus());
        assertEquals("600", record.getTransactionCore().getAmount());
        // The weekly Basic bundle costs 600, so 50000 − 600 = 49400.
        assertEquals(49400, agent.balance, 0.001);
        List<String> rows = SummaryAndPrintActivityTest.receiptRows(record);
        assertTrue(rows.toString(), rows.contains("User Id=01234567890") && rows.contains("Bouquet=Basic"));
        AllTransactionsTest.assertReceiptsOnceSettled(server.transactions.get(server.transactions.size() - 1), rows, true);
        // The purchase is counted once under cable in today's end-of-day list.
        EndOfDayTest.assertListedToday(R.id.cable, 1);
    }

    /** A top-up paid by NQR: the code carries the top-up request for the amount typed, not a bundle subscription. */
    @Test
    public void paysStartimesTopUpByNqr() throws InterruptedException {
        StartimesActivity activity = topUpOf("1500");
        // Proceed started the payment option screen for a result; answering it with NQR and the
        // PIN should open the QR screen.
        Intent option = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(option, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.NQR));
        SignIn.enterPin(activity);
        Intent qr = shadowOf(activity).getNextStartedActivity();
        assertEquals(NqrGeneretionActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("1500", qr.getStringExtra("amount"));
        // The payment data is a JSON text whose amount field is the typed 1500.
        assertTrue(qr.getStringExtra("paymentData"), qr.getStringExtra("paymentData").contains("\"amount\":\"1500\""));
    }

    /** A top-up paid on the card reader: the reader is asked for the amount typed and carries the top-up request. */
    @Test
    public void paysStartimesTopUpOnTheCardReader() throws InterruptedException {
        StartimesActivity activity = topUpOf("1500");
        Intent option = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(option, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.MPOS));
        Intent reader = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The reader gets the amount in hundredths: 1500 typed becomes 150000.
        assertEquals(150000L, reader.getLongExtra("transaction_amount", 0));
        String request = reader.getStringExtra("vas_transaction");
        // The request has no "cycle" field, which marks it as a top-up rather than a bundle
        // subscription.
        assertTrue(request, request.contains("\"amount\":\"1500\"") && !request.contains("cycle"));
    }

    /** Paid with a saved card, a bundle debits the card its price and a top-up the amount typed; each buys what was chosen. */
    @Test
    public void paysStartimesBundleAndTopUpWithASavedCard() throws InterruptedException {
        // The server's account for this card number; its balance, 50000 at the start, is what the
        // saved card payment debits.
        CardsRoutes.CardAccount card = CardsRoutes.of(server).cardAccounts.get("5399830000000008");
        StartimesActivity activity = basicWeeklyBundle();
        payWithSavedCard(activity);
        assertEquals("600", receipt(activity).getTransactionCore().getAmount());
        // The bundle debits the card 600: 50000 − 600 = 49400.
        assertEquals(50000 - 600, card.balance, 0.001);

        // A second screen is built from a fresh smartCardConfirmed(), which also replaces the
        // screen field.
        activity = topUpOf("1500");
        payWithSavedCard(activity);
        AllTransactionResponse record = receipt(activity);
        assertEquals("APPROVED", record.getTransactionStatus());
        assertEquals("1500", record.getTransactionCore().getAmount());
        // The top-up debits the typed 1500 on top of that: 49400 − 1500 = 47900.
        assertEquals(50000 - 600 - 1500, card.balance, 0.001);
    }

    /** The system recreates a list open when the screen turns, without its bundles and listener; it closes, and the field opens a fresh one. */
    @Test
    public void aBundleListOpenWhenTheScreenTurnsIsClosed() throws InterruptedException {
        // Opens the bundle list on a confirmed card; its fragment tag is "Bundle Dialog".
        smartCardConfirmed().findViewById(R.id.selectAmountLayout_).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartimesActivity turned = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreation no bundle list fragment may remain.
        assertNull(turned.getSupportFragmentManager().findFragmentByTag("Bundle Dialog"));
    }

    private static StartimesActivity basicWeeklyBundle() throws InterruptedException {
        StartimesActivity activity = smartCardConfirmed();
        activity.findViewById(R.id.selectAmountLayout_).performClick();
        pick(4); // Basic, weekly
        ((EditText) activity.findViewById(R.id.EdtTxtBeneficiaryPhoneNo)).setText("08031234567");
        activity.findViewById(R.id.proceedBtn_).performClick();
        return activity;
    }

    private static StartimesActivity topUpOf(String amount) throws InterruptedException {
        StartimesActivity activity = smartCardConfirmed();
        // The top-up radio switches the screen from bundles to a typed amount.
        activity.findViewById(R.id.topUpRadBtn).performClick();
        ((EditText) activity.findViewById(R.id.txtAmount)).setText(amount);
        ((EditText) activity.findViewById(R.id.EdtTxtBeneficiaryPhoneNo)).setText("08031234567");
        activity.findViewById(R.id.proceedBtn_).performClick();
        return activity;
    }

    /** The card the bank's store holds, picked with its PIN, then the agent's PIN. */
    private static void payWithSavedCard(Activity activity) throws InterruptedException {
        // The card number matches the server's card account, so the debit can be traced on that
        // account's balance.
        Card saved = new Card();
        saved.PAN = "5399830000000008";
        saved.expiryMonth = "12";
        saved.expiryYear = "30";
        saved.CVV = "123";
        saved.pin = "1234";
        Intent option = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The LINKED_CARD option carries the chosen card in the "selected_card" extra, after which
        // the agent's PIN is entered.
        shadowOf(activity).receiveResult(option, Activity.RESULT_OK,
                new Intent().putExtra("option", PaymentOption.LINKED_CARD).putExtra("selected_card", saved));
        SignIn.enterPin(activity);
    }

    @Test
    public void buysSmileBundle() throws InterruptedException {
        SmileActivity activity = Robolectric.buildActivity(SmileActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SmileActivity.class).putExtra("SERVICE", "Smile")).setup().get();
        ((EditText) activity.findViewById(R.id.accountEdit)).setText("1402000123");
        // Unlike StarTimes and cable, Smile validates only when its validate button is pressed.
        activity.findViewById(R.id.validateBtn).performClick();
        waitFor(() -> latestDialog() instanceof AlertDialog && latestDialog().isShowing());
        ((AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.selectAmountLayout).performClick();
        // Item 1 is the 5gb 30-day plan that the receipt rows name below.
        pick(1);
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText("08031234567");
        activity.findViewById(R.id.proceedBtn).performClick();
        chooseWalletAndPin(activity);
        AllTransactionResponse record = receipt(activity);
        assertEquals("APPROVED", record.getTransactionStatus());
        // The customer name comes from the server's validation answer.
        assertEquals("Halima Musa", record.getTransactionCore().getCustomerName());
        // 50000 − 46000 shows the chosen plan debited 4000.
        assertEquals(46000, agent.balance, 0.001);
        List<String> rows = SummaryAndPrintActivityTest.receiptRows(record);
        assertTrue(rows.toString(), rows.contains("User Id=1402000123") && rows.contains("Plan=5gb Bundle (30 Days)"));
        // The receipt shows the sequence number of the server's newest transaction.
        assertTrue(rows.toString(), rows.contains("Sequence=" + server.transactions.get(server.transactions.size() - 1).sequence));
        EndOfDayTest.assertListedToday(R.id.internet, 1);
    }

    @Test
    public void choosesCinemaTicket() {
        // The movie list needs no server call; the message reflects only the ticket type picked.
        GenesisMovieListActivity activity = Robolectric.buildActivity(GenesisMovieListActivity.class).setup().get();
        activity.findViewById(R.id.d_radio_vip).performClick();
        activity.findViewById(R.id.d_btn_buy).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // lets Butterknife's debounced clicks through again
        assertEquals("Ticket: VIP", latestAlertMessage());
    }
}

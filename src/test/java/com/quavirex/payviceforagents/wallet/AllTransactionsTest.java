/*
 * Drives the all-transactions history screen against server records created by the base class's
 * record helper, with the newest row first. The tests check the status label each server result
 * maps to, the chain from a row to its detail screen to a receipt intent, the requery dialog that
 * starts the requery screen with the row's sequence, and the product filter in the options menu.
 * The public static helpers are called from other tests. They hold a given payment pending, check
 * its PENDING receipt, settle it on the server, and compare the requeried receipt with the receipt
 * rows seen after paying.
 */
package com.quavirex.payviceforagents.wallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.HistoryOfTransactions;
import com.quavirex.payviceforagents.activities.TransactionHistoryDetailActivity_D;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;
import com.quavirex.payviceforagents.requery.TransactionRequeryActivity;

import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.server.Transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** All transactions from the server by status; a row opens its detail and receipt; a pending one is requeried by its sequence number. */
@RunWith(RobolectricTestRunner.class)
public class AllTransactionsTest extends WalletTestSupport {

    /** All transactions, laid out once its newest row shows. */
    private static RecyclerView allTransactions(HistoryOfTransactions screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(android.R.id.list);
        // The list is measured and laid out tall, at 5000 pixels, so the rows get views and
        // getChildAt works.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list;
    }

    /** The next screen the app started that carries this extra, once there is one. */
    private static Intent started(Activity from, String extra) throws InterruptedException {
        // Started intents without the extra are consumed and dropped along the way; the
        // one-element array lets the lambda keep the match.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null; ) if (next.hasExtra(extra)) found[0] = next;
            return found[0] != null;
        });
        return found[0];
    }

    /** The record of the newest row's receipt: the row, its detail screen, then the receipt button. */
    private static AllTransactionResponse newestReceipt() throws InterruptedException {
        HistoryOfTransactions screen = Robolectric.buildActivity(HistoryOfTransactions.class,
                new Intent().putExtra("extra__", "all transactions")).setup().get();
        // Child 0 is the newest row: in the status test the last payment recorded shows as child
        // 0.
        allTransactions(screen).getChildAt(0).performClick();
        TransactionHistoryDetailActivity_D detail = Robolectric.buildActivity(TransactionHistoryDetailActivity_D.class,
                started(screen, "print_data")).setup().get();
        detail.findViewById(R.id.fab).performClick();
        // The detail's receipt button starts a screen whose "result" extra is the record.
        return (AllTransactionResponse) started(detail, "result").getSerializableExtra("result");
    }

    /**
     * A payment the server holds pending (a switch that has not answered): its row's receipt says
     * PENDING. Once the server settled it, the record of the receipt its requery by Seq. No. opens.
     */
    public static AllTransactionResponse requeriedOnceSettled(Transaction paid) throws InterruptedException {
        // Fails the payment with the same code that lists as "unknown", with a requery button, in
        // the status test.
        paid.fail("91", "Issuer unavailable");
        assertEquals("PENDING", newestReceipt().getTransactionStatus());
        HistoryOfTransactions screen = Robolectric.buildActivity(HistoryOfTransactions.class,
                new Intent().putExtra("extra__", "all transactions")).setup().get();
        allTransactions(screen).getChildAt(0).findViewById(R.id.requery).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The order matters: the row's receipt was read while the payment was pending, and the
        // server is settled before the requery screen is built from the started intent.
        paid.status = "successful";
        paid.responseCode = "00";
        TransactionRequeryActivity requery = Robolectric.buildActivity(TransactionRequeryActivity.class, started(screen, "Sequence")).setup().get();
        return (AllTransactionResponse) started(requery, "result").getSerializableExtra("result");
    }

    /**
     * The receipt of a payment requeried once settled, and its row's receipt when asked, show the
     * rows of the receipt after paying, the date and payment method (the server's own words) aside.
     */
    public static void assertReceiptsOnceSettled(Transaction paid, List<String> afterPaying, boolean row) throws InterruptedException {
        // withoutDateAndMethod edits the list it is given in place, so afterPaying must be
        // modifiable, and the caller's list is changed too.
        List<String> expected = withoutDateAndMethod(afterPaying);
        assertEquals(expected, withoutDateAndMethod(SummaryAndPrintActivityTest.receiptRows(requeriedOnceSettled(paid))));
        // When row is set, a fresh history screen is opened and the receipt of its newest row is
        // compared as well.
        if (row) assertEquals(expected, withoutDateAndMethod(SummaryAndPrintActivityTest.receiptRows(newestReceipt())));
    }

    private static List<String> withoutDateAndMethod(List<String> rows) {
        // Rows are matched by their leading "Date=" and "Payment Method=" text.
        rows.removeIf(r -> r.startsWith("Date=") || r.startsWith("Payment Method="));
        return rows;
    }

    @Test
    public void showsStatusesAndRequeriesAPendingOne() throws Exception {
        // Recorded in this order, the rows show reversed: child 0 is the TRANSFER failed with 51
        // (declined), child 1 the DATA failed with 91 (unknown) and child 2 the successful AIRTIME
        // of 100.
        record("AIRTIME", "debit", 100);
        Transaction pending = record("DATA", "debit", 200).fail("91", "Issuer unavailable");
        record("TRANSFER", "debit", 300).fail("51", "Insufficient funds");
        HistoryOfTransactions screen = Robolectric.buildActivity(HistoryOfTransactions.class,
                new Intent().putExtra("extra__", "all transactions")).setup().get();
        RecyclerView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);

        assertEquals("declined", ((TextView) list.getChildAt(0).findViewById(R.id.transStatusTextView)).getText().toString());
        assertEquals("unknown", ((TextView) list.getChildAt(1).findViewById(R.id.transStatusTextView)).getText().toString());
        assertEquals("successful", ((TextView) list.getChildAt(2).findViewById(R.id.transStatusTextView)).getText().toString());
        // A declined row offers no requery.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.requery).getVisibility());

        list.getChildAt(2).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TransactionHistoryDetailActivity_D detail = Robolectric.buildActivity(TransactionHistoryDetailActivity_D.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The detail shows the amount with the currency sign and a space, while the record's core
        // holds the bare "100.00".
        assertEquals("₦ 100.00", ((TextView) detail.findViewById(R.id.history_amount_textview)).getText().toString());
        assertEquals("AIRTIME", ((TextView) detail.findViewById(R.id.history_product_textview)).getText().toString());
        detail.findViewById(R.id.fab).performClick();
        Intent receipt = shadowOf(detail).getNextStartedActivity();
        assertEquals(SummaryAndPrintActivity_.class.getName(), receipt.getComponent().getClassName());
        assertEquals("100.00", ((AllTransactionResponse) receipt.getSerializableExtra("result")).getTransactionCore().getAmount());

        // Requery on the pending DATA row asks for confirmation, then starts the requery screen
        // with that transaction's sequence under "Sequence".
        list.getChildAt(1).findViewById(R.id.requery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent requery = shadowOf(screen).getNextStartedActivity();
        assertEquals(TransactionRequeryActivity.class.getName(), requery.getComponent().getClassName());
        assertEquals(pending.sequence, requery.getStringExtra("Sequence"));
    }

    /** The filter menu lists the server's products: AIRTIME lists airtime alone, the first entry, (ALL), every product. */
    @Test
    public void filtersByProduct() throws Exception {
        record("AIRTIME", "debit", 100);
        record("DATA", "debit", 200);
        HistoryOfTransactions screen = Robolectric.buildActivity(HistoryOfTransactions.class,
                new Intent().putExtra("extra__", "all transactions")).setup().get();
        RecyclerView list = screen.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertEquals("(ALL)", menu.getItem(0).getTitle().toString());
        for (int i = 1; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals("AIRTIME")) shadowOf(screen).clickMenuItem(menu.getItem(i).getItemId());
        }
        // Each menu choice is followed by EndOfDayTest.pickToday before the count is awaited: 1
        // for AIRTIME alone, then 2 again for (ALL).
        EndOfDayTest.pickToday();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(screen).clickMenuItem(menu.getItem(0).getItemId());
        EndOfDayTest.pickToday();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}

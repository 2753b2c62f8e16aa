package com.quavirex.payviceforagents.wallet;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.Transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J17 and J19: all transactions from the server by status; a row opens its detail and receipt; a pending one is requeried by its sequence number. */
@RunWith(RobolectricTestRunner.class)
public class AllTransactionsTest extends WalletTestSupport {

    @Test
    public void showsStatusesAndRequeriesAPendingOne() throws Exception {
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
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.requery).getVisibility());

        list.getChildAt(2).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        TransactionHistoryDetailActivity_D detail = Robolectric.buildActivity(TransactionHistoryDetailActivity_D.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("₦ 100.00", ((TextView) detail.findViewById(R.id.history_amount_textview)).getText().toString());
        assertEquals("AIRTIME", ((TextView) detail.findViewById(R.id.history_product_textview)).getText().toString());
        detail.findViewById(R.id.fab).performClick();
        Intent receipt = shadowOf(detail).getNextStartedActivity();
        assertEquals(SummaryAndPrintActivity_.class.getName(), receipt.getComponent().getClassName());
        assertEquals("100.00", ((AllTransactionResponse) receipt.getSerializableExtra("result")).getTransactionCore().getAmount());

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
        EndOfDayTest.pickToday();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(screen).clickMenuItem(menu.getItem(0).getItemId());
        EndOfDayTest.pickToday();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
    }
}

/*
 * Tests the on-device history reached from the main menu. save writes approved records, and the
 * test then filters by one service and then by all over the same date range, confirming each range
 * through the screen's two date pickers with pick and polling the list with waitFor from
 * WalletTestSupport. A listed row is also laid out and clicked, and the receipt intent it starts
 * is checked.
 */
package com.quavirex.payviceforagents.wallet;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.locacaltransactionhistory.ui.LocalTransactionHistoryActivity;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The on-device history opened from the main menu, filtered by service (or all) and a date range; a row opens its receipt. */
@RunWith(RobolectricTestRunner.class)
public class LocalHistoryTest extends WalletTestSupport {

    /**
     * Same as EndOfDayTest's save, except that the status is always APPROVED.
     */
    private void save(String service, String amount, long date) throws Exception {
        TransactionCoreDetails core = new TransactionCoreDetails(amount, "", "", "0803", service, date, agent.wallet, "0", "WALLET", "", "");
        AllTransactionResponse record = new AllTransactionResponse(0, service, service.trim(), "APPROVED", core, null);
        Helper.ThreadService.submit(() -> FunctionsKt.getDb(RuntimeEnvironment.getApplication())
                .allTransactionDao().saveTransactionResult(record)).get();
    }

    /**
     * Sets the latest date picker to the given day, confirms it and runs the posted work, so that
     * the next picker or the query can start; it fails if the latest dialog is not a date picker.
     */
    private void pick(Calendar day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void filtersByServiceAndDatesAndOpensReceipt() throws Exception {
        // Data records of 700 today and 300 ten days ago, plus a 500 top-up today.
        long now = System.currentTimeMillis();
        save("Data", "700", now);
        save("Data", "300", now - 10 * 86_400_000L);
        save(" Virtual Top-up", "500", now);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler is called directly with a RoboMenuItem that carries the local history item's
        // id and title.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_local_history).setTitle(R.string.local_history));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalTransactionHistoryActivity.class.getName(), open.getComponent().getClassName());

        LocalTransactionHistoryActivity screen = Robolectric.buildActivity(LocalTransactionHistoryActivity.class, open).setup().get();
        RecyclerView rows = screen.findViewById(R.id.eodRv);
        // All three records show on open.
        waitFor(() -> rows.getAdapter().getItemCount() == 3);
        shadowOf(screen).clickMenuItem(R.id.data);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_MONTH, -2);
        // The first picker takes the start of the range, two days back, and the second the end,
        // today.
        pick(from);
        pick(Calendar.getInstance());
        // Only the 700 is Data and inside the range; the 300 is ten days old.
        waitFor(() -> rows.getAdapter().getItemCount() == 1);

        // Measuring and laying out creates the row views, without which getChildAt(0) would have
        // nothing to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 5000);
        rows.getChildAt(0).findViewById(R.id.transactionBody).performClick();
        Intent receipt = shadowOf(screen).getNextStartedActivity();
        assertEquals(SummaryAndPrintActivity_.class.getName(), receipt.getComponent().getClassName());
        assertEquals("700", ((AllTransactionResponse) receipt.getSerializableExtra("result")).getTransactionCore().getAmount());

        // With all services over the same range, the 700 and the 500 show, making 2.
        shadowOf(screen).clickMenuItem(R.id.all);
        pick(from);
        pick(Calendar.getInstance());
        waitFor(() -> rows.getAdapter().getItemCount() == 2);
    }
}

/*
 * Tests the end-of-day report and the on-device history against records written straight into the
 * app's local database, with the stub server and sign-in from WalletTestSupport behind each test.
 * save puts a record in place before any screen is built, and each screen is then polled with
 * waitFor until its asynchronous query shows up in its views. pickToday and assertListedToday are
 * static so that other tests can check a purchase they made against both screens' type menus.
 */
package com.quavirex.payviceforagents.wallet;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.eod.ui.EODActivity;
import com.quavirex.payviceforagents.locacaltransactionhistory.ui.LocalTransactionHistoryActivity;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The day's records by status and service, their totals, the terminal ID, and deleting the day. */
@RunWith(RobolectricTestRunner.class)
public class EndOfDayTest extends WalletTestSupport {

    /**
     * Builds an approved, declined or other record dated at the given millisecond for the
     * signed-in agent's wallet, using the service name as both name fields (the second trimmed, so
     * " Virtual Top-up" becomes "Virtual Top-up").
     */
    private void save(String service, String status, String amount, long date) throws Exception {
        TransactionCoreDetails core = new TransactionCoreDetails(amount, "", "", "0803", service, date, agent.wallet, "0", "WALLET", "", "");
        AllTransactionResponse record = new AllTransactionResponse(0, service, service.trim(), status, core, null);
        // Blocking on get() makes sure the write has finished, and rethrows any failure, before a
        // screen reads the database.
        Helper.ThreadService.submit(() -> FunctionsKt.getDb(RuntimeEnvironment.getApplication())
                .allTransactionDao().saveTransactionResult(record)).get();
    }

    /** Today, taken on each date picker the filter shows. */
    static void pickToday() {
        // Each pass confirms the latest dialog while it is a showing date picker, so a start
        // picker followed by an end picker both get confirmed; with no dialog at all, instanceof
        // is false and the loop ends.
        for (Dialog picker; (picker = ShadowDialog.getLatestDialog()) instanceof DatePickerDialog && picker.isShowing(); ) {
            ((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Running the posted main-thread work lets the next picker open before the loop checks
            // again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Filters end of day and the on-device history by a menu's type for today: none under transfer, then count under the type. */
    public static void assertListedToday(int type, int count) throws InterruptedException {
        EODActivity eod = Robolectric.buildActivity(EODActivity.class).setup().get();
        TextView approved = eod.findViewById(R.id.approvedCountValue);
        LocalTransactionHistoryActivity local = Robolectric.buildActivity(LocalTransactionHistoryActivity.class).setup().get();
        RecyclerView rows = local.findViewById(R.id.eodRv);
        // The transfer filter comes first and must show 0, so a later pass showing count proves
        // the type filter is doing the work; with type R.id.data and count 2, the passes expect 0
        // and then 2.
        for (int item : new int[]{R.id.transfer, type}) {
            int expected = item == type ? count : 0;
            shadowOf(eod).clickMenuItem(item);
            pickToday();
            // The lambda reads expected, which is why it is a separate effectively final local set
            // on each pass.
            waitFor(() -> approved.getText().toString().equals(String.valueOf(expected)));
            shadowOf(local).clickMenuItem(item);
            pickToday();
            waitFor(() -> rows.getAdapter().getItemCount() == expected);
        }
    }

    @Test
    public void reportsTheDayAndDeletesIt() throws Exception {
        // Two records approved today, one declined today, and one approved Data record from three
        // days ago (86,400,000 ms per day).
        long now = System.currentTimeMillis();
        save(" Virtual Top-up", "APPROVED", "500", now);
        save("Data", "APPROVED", "1000", now);
        save("Data", "DECLINED", "200", now);
        save("Data", "APPROVED", "300", now - 3 * 86_400_000L);
        EODActivity eod = Robolectric.buildActivity(EODActivity.class).setup().get();
        TextView approved = eod.findViewById(R.id.approvedCountValue);
        // The default view is today, so it counts the 500 top-up and the 1000 Data record, and not
        // the older approved one.
        waitFor(() -> approved.getText().toString().equals("2"));
        // The terminal ID shows the agent's wallet, which save put into each record.
        assertEquals(agent.wallet, ((TextView) eod.findViewById(R.id.terminalID)).getText().toString());
        assertEquals("1", ((TextView) eod.findViewById(R.id.declinedTotalCountTx)).getText().toString());

        // Local midnight today; adding 86,399,999 ms gives 23:59:59.999 of the same day.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Only Data over today: the 1000 is approved, the 200 is declined and the 300 is out of
        // range, so the count is 1.
        eod.queryDB("Data", day.getTimeInMillis(), day.getTimeInMillis() + 86_399_999L);
        waitFor(() -> approved.getText().toString().equals("1"));

        LocalTransactionHistoryActivity local = Robolectric.buildActivity(LocalTransactionHistoryActivity.class).setup().get();
        RecyclerView rows = local.findViewById(R.id.eodRv);
        // On open the history lists all four records, whatever their status or date.
        waitFor(() -> rows.getAdapter().getItemCount() == 4);
        // From five days before midnight to the end of today takes in the three Data records:
        // 1000, 200 and the three-day-old 300.
        local.queryFromDb("Data", day.getTimeInMillis() - 5 * 86_400_000L, day.getTimeInMillis() + 86_399_999L);
        waitFor(() -> rows.getAdapter().getItemCount() == 3);

        // Deleting ALL for today removes the three records from today, so the approved count drops
        // to 0 and the Data history over five days keeps only the 300.
        eod.deleteFromDb("ALL", day.getTimeInMillis(), day.getTimeInMillis() + 86_399_999L);
        waitFor(() -> approved.getText().toString().equals("0"));
        waitFor(() -> rows.getAdapter().getItemCount() == 1);
    }
}

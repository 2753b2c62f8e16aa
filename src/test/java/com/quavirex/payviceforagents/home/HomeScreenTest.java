/*
 * Checks that the home screen shows the wallet, ledger, commission and on-hold balances the server
 * reports, formatted with the naira sign and two decimals. It also checks that the history list
 * shows only the ten newest of twelve stored records, newest first. The records are written to the
 * local database before the screen is built, and the screen's network and database results are
 * awaited on the main looper.
 */
package com.quavirex.payviceforagents.home;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.print.PrintHelperKt;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The home screen shows the balances the server holds and the ten newest records. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest extends HomeTestSupport {

    @Test
    public void showsServerBalancesAndTenNewestRecords() throws Exception {
        // With the wallet at 1500, these server values give a ledger of 1700 (1500 + 200) and a
        // commission shown as 35.50.
        agent.onHold = 200;
        agent.commission = 35.5;
        // Twelve approved airtime records with amounts 100 to 1200; the timestamp grows with i, so
        // the 1200 record is the newest.
        for (int i = 1; i <= 12; i++) {
            TransactionCoreDetails core = new TransactionCoreDetails(String.valueOf(100 * i), "", "", "0803", "AIRTIME",
                    1_700_000_000_000L + i, agent.wallet, "0", "WALLET", "", "");
            AllTransactionResponse record = new AllTransactionResponse(0, "Airtime", "mtn", "APPROVED", core, null);
            // Each save runs on Helper.ThreadService, and get() blocks until it is done, so all
            // twelve rows exist before MainActivity starts.
            Helper.ThreadService.submit(() -> FunctionsKt.getDb(RuntimeEnvironment.getApplication())
                    .allTransactionDao().saveTransactionResult(record)).get();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView wallet = main.findViewById(R.id.walletBalanceText);
        // The balances come from the server on another thread, so the wallet text is awaited
        // before the other balances are read.
        waitFor(() -> wallet.getText().toString().equals("₦ 1500.00"));

        assertEquals("₦ 1700.00", ((TextView) main.findViewById(R.id.ledgerBalance)).getText().toString());
        assertEquals("₦ 35.50", ((TextView) main.findViewById(R.id.commissionBalanceText)).getText().toString());
        assertEquals("₦ 200.00", ((TextView) main.findViewById(R.id.onHoldBalance)).getText().toString());
        RecyclerView list = main.findViewById(android.R.id.list);
        // Twelve are stored but only ten are listed, so the two oldest records, 100 and 200, are
        // left out.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // A RecyclerView has no child views until it is measured and laid out; the 5000-pixel
        // height makes room for all ten rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        TextView newest = list.getChildAt(0).findViewById(R.id.history_amount_textview);
        TextView last = list.getChildAt(9).findViewById(R.id.history_amount_textview);
        // Newest first: child 0 holds the 1200 record, and child 9 holds 300, the oldest of the
        // ten kept.
        assertEquals(PrintHelperKt.getFormattedAmount("1200"), newest.getText().toString());
        assertEquals(PrintHelperKt.getFormattedAmount("300"), last.getText().toString());
    }
}

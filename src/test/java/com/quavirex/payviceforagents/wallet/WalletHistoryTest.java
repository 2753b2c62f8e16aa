/*
 * Tests the wallet history screen against transactions recorded on the stub server. The screen
 * loads a first page of 50, loads the rest when the list is scrolled to its end, and opens a
 * detail screen for a clicked row, whose figures the test checks both in the intent and in the
 * detail screen's views.
 */
package com.quavirex.payviceforagents.wallet;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.HistoryOfTransactions;
import com.quavirex.payviceforagents.activities.WalletHistoryDetail;
import com.quavirex.payviceforagents.util.WalletHistotyAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The wallet history lists the server's debits and credits, pages on, and opens a row's detail. */
@RunWith(RobolectricTestRunner.class)
public class WalletHistoryTest extends WalletTestSupport {

    @Test
    public void listsPagesAndOpensDetail() throws Exception {
        // 55 debits of 1 to 55 sum to 1540, and the credit of 250 makes the agent's balance 5000 −
        // 1540 + 250 = 3710.
        for (int i = 1; i <= 55; i++) record("AIRTIME", "debit", i);
        record("COMMISSION", "credit", 250).category = "commission";
        HistoryOfTransactions screen = Robolectric.buildActivity(HistoryOfTransactions.class,
                new Intent().putExtra("extra__", "wallet transactions")).setup().get();
        RecyclerView list = screen.findViewById(android.R.id.list);
        // Only the first page of 50 arrives at first.
        waitFor(() -> list.getAdapter().getItemCount() == 50);

        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        // Scrolling to the end of a laid-out list makes the screen ask for the next page, which
        // brings the total to 56.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 56);

        // A taller layout gives rows their views again after the scroll, and the first child shows
        // the 250 credit.
        list.layout(0, 0, 1000, 200000);
        TextView amount = list.getChildAt(0).findViewById(R.id.history_amount_textview);
        assertEquals("₦ 250.00", amount.getText().toString());
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(WalletHistoryDetail.class.getName(), detail.getComponent().getClassName());
        WalletHistotyAdapter.History history = (WalletHistotyAdapter.History) detail.getSerializableExtra(WalletHistoryDetail.EXTRA_HISTORY);
        // The balance after the credit is the 3710 worked out above, formatted with a grouping
        // comma.
        assertEquals("3,710.00", history.getBalanceAfter());
        assertEquals("COMMISSION", history.getProduct());
        WalletHistoryDetail screenDetail = Robolectric.buildActivity(WalletHistoryDetail.class, detail).setup().get();
        assertEquals("250.00", ((TextView) screenDetail.findViewById(R.id.history_amount_textview)).getText().toString());
        assertEquals("3,710.00", ((TextView) screenDetail.findViewById(R.id.history_balance_textview)).getText().toString());
    }
}

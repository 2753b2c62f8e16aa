/*
 * Gives the agent 300 of commission, opens the main screen on the Wallet tab and waits for both
 * balances, then moves 120 through the amount dialog and the PIN dialog. The main screen must
 * start the receipt screen with a record whose amount is "120". The server must then hold 300 -
 * 120 = 180 of commission and 5000 + 120 = 5120 in the wallet.
 */
package com.quavirex.payviceforagents.wallet;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The Wallet tab opens with balance and commission; commission moves to the main wallet from the Wallet tab after the PIN, and the receipt opens. */
@RunWith(RobolectricTestRunner.class)
public class CommissionTransferTest extends WalletTestSupport {

    @Test
    public void movesCommissionToWalletAndOpensReceipt() throws Exception {
        // Set before the main screen is built; the screen is then awaited until it shows ₦ 300.00.
        agent.commission = 300;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_wallet);
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the Home tab, which shows the same balances, gone
        waitFor(() -> ((TextView) main.findViewById(R.id.commissionBalanceText)).getText().toString().equals("₦ 300.00"));
        assertEquals("₦ 5000.00", ((TextView) main.findViewById(R.id.walletBalanceText)).getText().toString());
        main.findViewById(R.id.commissionTranferBtn).performClick();
        // The amount dialog's confirm control is found by position, as the third child of the
        // amount field's parent.
        Dialog amountDialog = ShadowDialog.getLatestDialog();
        ((EditText) amountDialog.findViewById(R.id.custom)).setText("120");
        ((android.view.ViewGroup) ((EditText) amountDialog.findViewById(R.id.custom)).getParent()).getChildAt(2).performClick();
        android.app.AlertDialog pinDialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pinDialog.findViewById(R.id.pinEntry)).setText("1234");
        pinDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Polled instead of read at once, because the receipt intent may appear after the click
        // returns.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(main).getNextStartedActivity();
        assertEquals(SummaryAndPrintActivity_.class.getName(), receipt.getComponent().getClassName());
        assertEquals("120", ((AllTransactionResponse) receipt.getSerializableExtra("result")).getTransactionCore().getAmount());
        SummaryAndPrintActivityTest.receiptRows((AllTransactionResponse) receipt.getSerializableExtra("result")); // each row once
        assertEquals(180, agent.commission, 0.001);
        assertEquals(5120, agent.balance, 0.001);
    }
}

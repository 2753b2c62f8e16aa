package com.quavirex.payviceforagents.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.fundwallet.FundWalletActivity;
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14: the Wallet tab's fund button offers NQR, whose amount is looked up and turned into a QR to pay. */
@RunWith(RobolectricTestRunner.class)
public class FundWalletTest extends WalletTestSupport {

    @Test
    public void fundsByNqrFromTheWalletTab() throws Exception {
        SecureStorage.store(Helper.USERTYPE, "AGENT");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_wallet);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.fundButton).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent fund = shadowOf(main).getNextStartedActivity();
        assertEquals(FundWalletActivity.class.getName(), fund.getComponent().getClassName());

        FundWalletActivity screen = Robolectric.buildActivity(FundWalletActivity.class, fund).setup().get();
        ((EditText) screen.findViewById(R.id.fundAmount)).setText("2000");
        screen.findViewById(R.id.fundProceed).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(NqrGeneretionActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("2000", qr.getStringExtra("amount"));
        assertTrue(qr.getStringExtra("paymentData").contains("FUND-" + agent.wallet + "-200000"));
    }
}

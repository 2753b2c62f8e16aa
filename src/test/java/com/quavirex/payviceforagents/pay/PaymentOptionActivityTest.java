/*
 * Checks the payment option screen that showPaymentOption opens for result with request code 300.
 * The screen shows the saved balance, the amount and a fee taken from the saved commission, and a
 * total on its button. It refuses to proceed until an option is chosen, then returns the last
 * chosen option.
 */
package com.quavirex.payviceforagents.pay;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.PaymentOptionActivity;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PaymentOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The payment options show balance, amount and fee, and hand the chosen option back. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOptionActivityTest {
    @Test
    public void showsBalanceAndFeeAndReturnsTheChosenOption() {
        // A bare AppCompatActivity stands as the purchase screen that asks for a payment option.
        AppCompatActivity purchase = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The balance is saved as an already formatted string and shown exactly as saved.
        Helper.savePreference(purchase, Helper.BALANCE, "4,250.00");
        Helper.savePreference(purchase, Helper.COMMISSION_KEY, "100");
        // Asks for a payment of 500 for this phone number.
        FunctionsKt.showPaymentOption(purchase, PaymentOption.Mode.PAY, 500, "08031234567", false, "", false);
        ShadowActivity.IntentForResult request = shadowOf(purchase).getNextStartedActivityForResult();
        assertEquals(300, request.requestCode);

        PaymentOptionActivity screen = Robolectric.buildActivity(PaymentOptionActivity.class, request.intent).setup().get();
        assertEquals("4,250.00", text(screen, R.id.walletBalanceText));
        assertEquals("₦ 500", text(screen, R.id.amountText));
        // The 100 saved under COMMISSION_KEY appears as the convenience fee.
        assertEquals("₦ 100", text(screen, R.id.convenienceFeeText));
        // The total is the amount plus the fee: 500 + 100 = 600.00.
        assertEquals("Pay ₦ 600.00", text(screen, R.id.proceedBtn));

        screen.findViewById(R.id.proceedBtn).performClick();
        // Proceeding with no option chosen leaves the screen open.
        assertFalse("nothing chosen yet", screen.isFinishing());

        // Wallet is chosen first, then QR; the returned option is NQR, so the later choice
        // replaces the earlier one.
        screen.findViewById(R.id.radWalletLayout).performClick();
        screen.findViewById(R.id.radQRLayout).performClick();
        screen.findViewById(R.id.proceedBtn).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(PaymentOption.NQR, result.getSerializableExtra("option"));
        // A non-card option returns no selected card.
        assertNull(result.getSerializableExtra("selected_card"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

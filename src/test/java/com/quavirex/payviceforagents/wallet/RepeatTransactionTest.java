/*
 * Tests the repeat-purchase fragment on its own, hosted in a bare themed activity with no server
 * or sign-in. The fragment is built from a saved record, pre-fills that record's amount, refuses
 * to proceed with an empty amount, and otherwise starts the payment options screen in REPEAT mode
 * with the amount entered and the record's beneficiary.
 */
package com.quavirex.payviceforagents.wallet;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.PaymentOptionActivity;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.fragments.RepeatTransactionFragment;
import com.quavirex.payviceforagents.util.PaymentOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A past purchase is offered again with its amount, and proceed opens the payment options in REPEAT mode. */
@RunWith(RobolectricTestRunner.class)
public class RepeatTransactionTest {

    @Test
    public void repeatsWithTheEnteredAmount() {
        // Amount 500 and beneficiary number 08031234567, which must reach the payment options
        // unchanged.
        TransactionCoreDetails core = new TransactionCoreDetails("500", "", "", "08031234567", "AIRTIME",
                1_700_000_000_000L, "2070AS89", "0", "WALLET", "", "");
        AllTransactionResponse record = new AllTransactionResponse(0, " Virtual Top-up", "MTN", "APPROVED", core, null);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The host gets the app theme before the fragment's view is inflated.
        host.setTheme(R.style.AppTheme);
        RepeatTransactionFragment fragment = RepeatTransactionFragment.Companion.newInstance(record);
        // commitNow creates the fragment's view at once, so getView() is not null on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        EditText amount = fragment.getView().findViewById(R.id.amountEdit);
        assertEquals("500", amount.getText().toString());

        // With an empty amount, proceed starts nothing.
        amount.setText("");
        fragment.proceed();
        assertNull(shadowOf(host).getNextStartedActivity());

        // An amount entered by hand replaces the record's 500 in the intent.
        amount.setText("750");
        fragment.proceed();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PaymentOptionActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PaymentOption.Mode.REPEAT, intent.getSerializableExtra("mode"));
        assertEquals("750", intent.getStringExtra("amount"));
        assertEquals("08031234567", intent.getStringExtra("beneficiary"));
    }
}

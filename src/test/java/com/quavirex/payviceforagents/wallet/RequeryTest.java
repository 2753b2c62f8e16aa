/*
 * Tests looking up a transaction again on the requery screen against the stub server. record from
 * WalletTestSupport adds transactions to the server, and the test then changes one to a successful
 * outcome before asking for it. Each lookup is a fresh activity whose intent extra chooses the
 * key: a found transaction starts the receipt screen, while a miss shows a refusal in the status
 * view.
 */
package com.quavirex.payviceforagents.wallet;

import android.content.Intent;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;
import com.quavirex.payviceforagents.requery.TransactionRequeryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.Transaction;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A transaction once pending is asked for again by sequence number and by client reference; its receipt opens; an empty or unknown reference is refused. */
@RunWith(RobolectricTestRunner.class)
public class RequeryTest extends WalletTestSupport {

    /**
     * The extra's key ("Sequence" or "Client Reference") picks the lookup, and its value is what
     * is searched for.
     */
    private TransactionRequeryActivity requery(String key, String value) {
        return Robolectric.buildActivity(TransactionRequeryActivity.class, new Intent().putExtra(key, value)).setup().get();
    }

    @Test
    public void requeriesBySequenceAndClientReference() throws Exception {
        // A commission credit recorded first means the target is not the server's only
        // transaction.
        record("COMMISSION", "credit", 300);
        // The airtime debit first fails with 91 and is then rewritten as successful, so the
        // requery must report the server's current state.
        Transaction t = record("AIRTIME", "debit", 250).fail("91", "Issuer unavailable");
        t.clientReference = "CR-77";
        t.status = "successful";
        t.responseCode = "00";
        t.message = "Transaction successful";

        TransactionRequeryActivity bySequence = requery("Sequence", t.sequence);
        waitFor(() -> shadowOf(bySequence).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(bySequence).getNextStartedActivity();
        assertEquals(SummaryAndPrintActivity_.class.getName(), receipt.getComponent().getClassName());
        AllTransactionResponse record = (AllTransactionResponse) receipt.getSerializableExtra("result");
        assertEquals("250", record.getTransactionCore().getAmount());
        // The server's successful status reaches the receipt as APPROVED.
        assertEquals("APPROVED", record.getTransactionStatus());

        TransactionRequeryActivity byReference = requery("Client Reference", "CR-77");
        waitFor(() -> shadowOf(byReference).peekNextStartedActivity() != null);
        assertEquals("250", ((AllTransactionResponse) shadowOf(byReference).getNextStartedActivity()
                .getSerializableExtra("result")).getTransactionCore().getAmount());

        // An empty reference and one that no transaction carries both get the same refusal.
        for (String unknown : new String[]{"", "CR-78"}) {
            TransactionRequeryActivity refused = requery("Client Reference", unknown);
            TextView refusal = refused.findViewById(R.id.requeryStatus);
            waitFor(() -> refusal.getText().toString().equals("Transaction not found"));
        }
    }
}

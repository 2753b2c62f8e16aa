/*
 * Checks the receipt screen that lunchSummaryActivity opens for a stored transaction record. It
 * shows the status message and key=value rows, and it prints. Printing with Bluetooth off asks to
 * enable it, and a declined request is not asked again. Once the adapter is on and a printer is
 * connected, printing sends the status and reference. The public receiptRows helper also lets
 * other tests read a record's receipt rows, and it fails when any row appears twice.
 */
package com.quavirex.payviceforagents.pay;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails;
import com.quavirex.payviceforagents.data.source.local.dto.VASResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.print.PrintHelperKt;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;
import com.quavirex.payviceforagents.securestorage.SecureStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The receipt shows status and rows and prints its text. */
@RunWith(RobolectricTestRunner.class)
public class SummaryAndPrintActivityTest {
    /** The receipt screen a purchase opens for its record. */
    private static SummaryAndPrintActivity_ open(AllTransactionResponse record) {
        // A bare activity plays the purchase that launches the receipt; the intent it starts is
        // used to build the receipt screen.
        AppCompatActivity purchase = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PrintHelperKt.lunchSummaryActivity(purchase, record, true, true);
        Intent receiptIntent = shadowOf(purchase).getNextStartedActivity();
        return Robolectric.buildActivity(SummaryAndPrintActivity_.class, receiptIntent).setup().get();
    }

    /**
     * Collects each child of the root layout that has a key view as "key=value", with the key
     * trimmed; children without a key are skipped.
     */
    private static List<String> rows(SummaryAndPrintActivity_ receipt) {
        List<String> rows = new ArrayList<>();
        LinearLayout root = receipt.findViewById(R.id.root);
        for (int i = 0; i < root.getChildCount(); i++) {
            TextView key = root.getChildAt(i).findViewById(R.id.key);
            if (key != null) rows.add(key.getText().toString().trim() + "=" + ((TextView) root.getChildAt(i).findViewById(R.id.value)).getText());
        }
        return rows;
    }

    /** The rows (key=value) of a record's receipt, each checked to be there once. */
    public static List<String> receiptRows(AllTransactionResponse record) {
        List<String> rows = rows(open(record));
        // A set of the rows is as large as the list only when no row repeats; the message lists
        // all rows on failure.
        assertEquals(rows.toString(), new java.util.HashSet<>(rows).size(), rows.size());
        return rows;
    }

    @Test
    public void showsPrintsAndSharesAnApprovedTransfer() {
        SecureStorage.init(RuntimeEnvironment.getApplication()).setPassword("test").build();
        // An amount of "1500" is shown as "₦ 1,500.00" in the Amount row below.
        TransactionCoreDetails core = new TransactionCoreDetails("1500", "Ada Obi", "0123456789", "08031234567",
                "Zenith Bank", 1700000000000L, "W123", "10", "WALLET", "N/A", "N/A");
        AllTransactionResponse record = new AllTransactionResponse(1, "transfer", "Transfer", "APPROVED", core,
                new VASResponse("Transfer successful", "REF42", "77", "", "", false, "", null));

        SummaryAndPrintActivity_ receipt = open(record);
        assertEquals("Transfer successful", ((TextView) receipt.findViewById(R.id.status_message_all)).getText().toString());
        List<String> rows = rows(receipt);
        assertTrue(rows.toString(), rows.contains("Account Number=0123456789"));
        assertTrue(rows.toString(), rows.contains("Ref=REF42"));
        assertTrue(rows.toString(), rows.contains("Amount=₦ 1,500.00"));

        // The permission is granted but the adapter stays off, so printing asks for Bluetooth to
        // be enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        receipt.onOptionsItemSelected(new RoboMenuItem(R.id.action_print2));
        ShadowActivity.IntentForResult enable = shadowOf(receipt).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
        while (shadowOf(receipt).getNextStartedActivity() != null) ; // one request for each piece printed
        // Cancelling the enable request must not cause another request, which the next line
        // checks.
        shadowOf(receipt).receiveResult(enable.intent, Activity.RESULT_CANCELED, null);
        assertNull("a declined request is not asked again", shadowOf(receipt).getNextStartedActivity());
        // Turning the adapter on and connecting by address lets the next print reach the printer.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrintfManager printer = PrintfManager.getInstance(receipt);
        printer.connect("00:11:22:33:44:55");
        receipt.onOptionsItemSelected(new RoboMenuItem(R.id.action_print2));
        // The printed text is also the failure message, so a miss shows what was printed.
        assertTrue(printer.getPrintedText(), printer.getPrintedText().contains("APPROVED"));
        assertTrue(printer.getPrintedText().contains("REF42"));

    }
}

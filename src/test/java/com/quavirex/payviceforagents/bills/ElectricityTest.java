/*
 * Electricity purchases driven through DefaultVasActivity against the local server that
 * BillsTestSupport starts, with one signed-in agent holding 50000. validate() is the shared path:
 * it builds the screen for a service, puts the product straight onto the input fragment, fills
 * meter, amount and phone, waits for the server's "Validated" dialog and confirms it, picks the
 * wallet and types a PIN. Each test then checks the receipt record or status text against the vend
 * that the server stored in bills.transactions and against the agent's balance. The controller is
 * kept in a field so a test can recreate the screen as if it were rotated.
 */
package com.quavirex.payviceforagents.bills;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.DefaultVasActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.fragments.BillValueInputFragment;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.wallet.AllTransactionsTest;
import com.quavirex.payviceforagents.wallet.EndOfDayTest;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.util.VasServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

import static com.quavirex.payviceforagents.SignIn.typePin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Electricity for two DISCOs validated and paid, token and units on the receipt, requeried by its sequence; the legacy Abuja path, a postpaid Eko meter without a token. */
@RunWith(RobolectricTestRunner.class)
public class ElectricityTest extends BillsTestSupport {
    /**
     * Controller of the screen last built by validate(), used by recreate() to stand in for a
     * configuration change.
     */
    private ActivityController<DefaultVasActivity> screen;

    /** Opens the electricity screen, enters meter, amount and phone for a product, confirms the validated meter, pays with the PIN. */
    private DefaultVasActivity validate(String service, int product, String meter, String amount, String pin) throws InterruptedException {
        // The SERVICE extra chooses which electricity service the screen loads.
        screen = Robolectric.buildActivity(DefaultVasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefaultVasActivity.class).putExtra("SERVICE", service)).setup();
        DefaultVasActivity activity = screen.get();
        // Idling lets the fragment transaction finish so the fragment can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        BillValueInputFragment fragment = (BillValueInputFragment) activity.getSupportFragmentManager().findFragmentByTag("BillValueInputFragment");
        // The product is set on the fragment's field directly rather than through its product
        // dialog; the index selects from the service's product list.
        fragment.product = VasServices.SERVICES.get(service).products.get(product);
        ((EditText) activity.findViewById(R.id.beneficiaryEdit)).setText(meter);
        ((EditText) activity.findViewById(R.id.amountEdit)).setText(amount);
        ((EditText) activity.findViewById(R.id.phoneEdit)).setText("08031234567");
        activity.findViewById(R.id.proceedBtn).performClick();
        // Validation answers on another thread, so the test polls until the latest alert dialog
        // carries the "Validated" title.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "Validated".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        // The positive button accepts the validated meter and moves on to payment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The payment option callback is called directly with the wallet in place of answering an
        // option screen.
        activity.onPaymentOptionFragmentInteraction(PaymentOption.WALLET);
        shadowOf(Looper.getMainLooper()).idle();
        typePin(activity, pin);
        return activity;
    }

    @Test
    public void paysTwoDiscosWithTokenAndUnits() throws InterruptedException {
        // Each row is service, meter number, amount and the units the server is expected to return
        // for that meter.
        String[][] cases = {{"Ikeja Electric", "45010000001", "5200", "100.00"}, {"Eko Electricity", "04150000002", "4500", "80.00"}};
        for (String[] c : cases) {
            // The balance is taken per case because both payments debit the same agent.
            double before = agent.balance;
            AllTransactionResponse record = receipt(validate(c[0], 0, c[1], c[2], agent.pin));
            // The newest entry in bills.transactions is the vend this case just made.
            Map<String, Object> paid = bills.transactions.get(bills.transactions.size() - 1);
            assertEquals("APPROVED", record.getTransactionStatus());
            assertEquals(paid.get("token"), record.getVasResponse().getValueReleased());
            // The units come back with "Kwh" appended, e.g. "100.00Kwh" for the first row, while
            // the receipt rows use lowercase "kwh".
            assertEquals(c[3] + "Kwh", record.getVasResponse().getServiceWorth());
            assertEquals(c[1], record.getTransactionCore().getIdentity());
            // Worked case: 50000 − 5200 leaves 44800 after Ikeja, then 44800 − 4500 leaves 40300
            // after Eko.
            assertEquals(before - Double.parseDouble(c[2]), agent.balance, 0.001);
            List<String> rows = SummaryAndPrintActivityTest.receiptRows(record);
            assertTrue(rows.toString(), rows.contains("Meter No=" + c[1]) && rows.contains("Token=" + paid.get("token")) && rows.contains("Units=" + c[3] + "kwh"));
            // Checks the server's newest transaction against these receipt rows.
            AllTransactionsTest.assertReceiptsOnceSettled(server.transactions.get(server.transactions.size() - 1), rows, false);
        }
        // Both purchases have to appear under the electricity entry of today's end-of-day list.
        EndOfDayTest.assertListedToday(R.id.electricity, 2);
    }

    @Test
    public void legacyAbujaPaymentShowsTheToken() throws InterruptedException {
        // The Abuja service ends on a status view rather than a receipt screen, so the test waits
        // for status_reason to exist.
        DefaultVasActivity activity = validate("Abuja Electric", 0, "62010000003", "3000", agent.pin);
        waitFor(() -> activity.findViewById(R.id.status_reason) != null);
        String reason = ((TextView) activity.findViewById(R.id.status_reason)).getText().toString();
        assertTrue(reason, reason.contains("Token : " + bills.transactions.get(0).get("token")));
        // 50000 − 3000 = 47000 after the single vend.
        assertEquals(47000, agent.balance, 0.001);
        // Bluetooth is enabled and a printer connected, so the print menu item has somewhere to
        // send text that the test can read back.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrintfManager.getInstance(activity).connect("00:11:22:33:44:55");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_print2));
        String printed = PrintfManager.getInstance(activity).getPrintedText();
        assertTrue(printed, printed.contains("N3000.0"));
        // After recreation the status text has to be restored exactly as it was before.
        DefaultVasActivity turned = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(reason, ((TextView) turned.findViewById(R.id.status_reason)).getText().toString());
    }

    @Test
    public void aPostpaidMeterIsPaidWithoutAToken() throws InterruptedException {
        // Product index 1 of Eko is the postpaid product; the server stores an empty token for it
        // and debits 4500, leaving 45500.
        DefaultVasActivity activity = validate("Eko Electricity", 1, "04150000002", "4500", agent.pin);
        waitFor(() -> activity.findViewById(R.id.status_reason) != null);
        assertEquals("", bills.transactions.get(0).get("token"));
        assertEquals(45500, agent.balance, 0.001);
    }

    @Test
    public void aWrongPinIsRefusedAndNothingIsPaid() throws InterruptedException {
        // "0000" is not the agent's PIN; a receipt is still produced, carrying the refusal, with
        // the balance untouched and no vend stored.
        AllTransactionResponse record = receipt(validate("Ikeja Electric", 0, "45010000001", "5200", "0000"));
        assertEquals("Incorrect PIN", record.getVasResponse().getMessage());
        assertEquals(50000, agent.balance, 0.001);
        assertTrue(bills.transactions.isEmpty());
    }

    @Test
    public void unknownMeterIsRefused() throws InterruptedException {
        // An Eko meter number is entered under Ikeja; no phone is typed because the flow is
        // expected to stop at validation.
        DefaultVasActivity activity = Robolectric.buildActivity(DefaultVasActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DefaultVasActivity.class).putExtra("SERVICE", "Ikeja Electric")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillValueInputFragment fragment = (BillValueInputFragment) activity.getSupportFragmentManager().findFragmentByTag("BillValueInputFragment");
        fragment.product = VasServices.SERVICES.get("Ikeja Electric").products.get(0);
        ((EditText) activity.findViewById(R.id.beneficiaryEdit)).setText("04150000002");
        ((EditText) activity.findViewById(R.id.amountEdit)).setText("5000");
        activity.findViewById(R.id.proceedBtn).performClick();
        // The refusal comes as an alert message naming the distributor, and no vend may reach the
        // server.
        waitFor(() -> latestAlertMessage().contains("is not registered with ikedc"));
        assertTrue(bills.transactions.isEmpty());
    }
}

/*
 * Drives the airtime, e-PIN, data and quick top-up screens against a local stub VAS server, paying
 * from the wallet. Before each test, a server starts, an agent with balance 1000 and PIN "1234" is
 * added, and SignIn signs that agent in. Purchases go through SignIn's helpers, which answer the
 * PIN and payment-option screens and return the record the receipt was opened with. Tests then
 * check the receipt status and message, the agent balance the server keeps, and the server's
 * transaction list. Asynchronous answers are awaited by polling the main looper.
 */
package com.quavirex.payviceforagents.airtime;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.login.LoginActivity;
import com.quavirex.payviceforagents.pay.SummaryAndPrintActivityTest;
import com.quavirex.payviceforagents.wallet.EndOfDayTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.buyAirtime;
import static com.quavirex.payviceforagents.SignIn.payFromWallet;
import static com.quavirex.payviceforagents.SignIn.restart;
import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Airtime, e-PIN, data and quick top-up bought with the wallet from the local VAS server,
 * paid with the PIN of the agent signed in (a wrong one refused), also after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AirtimeTest {
    private VasServer server;
    private Agent agent;

    @Before
    public void startServer() throws Exception {
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        // Balance 1000 is the base for every expected balance below, for example 1000 − 300 = 700.
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 1000);
        signIn(agent);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static AirtimeActivity open(String service) {
        return Robolectric.buildActivity(AirtimeActivity.class, new Intent().putExtra("SERVICE", service)).setup().get();
    }

    /**
     * Always pays with the signed-in agent's correct PIN; the wrong-PIN tests call buyAirtime
     * directly instead.
     */
    private AllTransactionResponse buy(Activity screen, String phone, String amount) {
        return buyAirtime(screen, phone, amount, agent.pin);
    }

    /** The message of the last alert shown (progress dialogs left out), or null. */
    private static String alert() {
        // Scans shown dialogs from the newest down. ProgressDialog is an AlertDialog subclass, so
        // it is excluded explicitly, which lets a spinner shown after an alert not hide that
        // alert's message.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
            }
        }
        return null;
    }

    @Test
    public void airtimeForTwoNetworksAndAnEpinDebitTheWalletAndShowReceipts() throws Exception {
        // Three purchases debit 300, 200 and 100, taking the balance from 1000 to 700, 500 and
        // then 400.
        AllTransactionResponse mtn = receiptOf(open("Mtn"), 0, "08031234567", "300");
        assertEquals("APPROVED", mtn.getTransactionStatus());
        assertEquals(700, agent.balance, 0.001);

        AllTransactionResponse glo = receiptOf(open("Glo"), 0, "08051234567", "200");
        assertEquals("08051234567", glo.getTransactionCore().getPhone());
        assertEquals(500, agent.balance, 0.001);

        // Product index 2 is the e-PIN; its pin and serial come from the server's third
        // transaction (index 2) and must appear as receipt rows.
        AllTransactionResponse pin = receiptOf(open("Glo"), 2, "08051234567", "100");
        assertEquals(400, agent.balance, 0.001);
        List<String> rows = SummaryAndPrintActivityTest.receiptRows(pin);
        assertTrue(rows.toString(), rows.contains("Pin=" + server.transactions.get(2).details.get("pin"))
                && rows.contains("Serial Number=" + server.transactions.get(2).details.get("serial")));
        EndOfDayTest.assertListedToday(R.id.airtime, 3);
    }

    private AllTransactionResponse receiptOf(AirtimeActivity screen, int product, String phone, String amount) throws Exception {
        ((Spinner) screen.findViewById(R.id.productSpinner)).setSelection(product);
        // Idling lets the product selection's listener run before the phone and amount fields are
        // filled.
        shadowOf(Looper.getMainLooper()).idle();
        return buy(screen, phone, amount);
    }

    @Test
    public void anAmountOverTheBalanceIsRefusedWithTheServersMessage() throws Exception {
        AirtimeActivity screen = open("Airtel");
        AllTransactionResponse declined = buy(screen, "08021234567", "5000");
        assertEquals("DECLINED", declined.getTransactionStatus());
        // 5000 exceeds the balance of 1000, so the server's message, with the balance formatted as
        // N1000.00, is shown, the balance is unchanged, and no transaction is recorded.
        assertEquals("Insufficient wallet balance (N1000.00)", declined.getVasResponse().getMessage());
        assertEquals(1000, agent.balance, 0.001);
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void dataPlansLoadAndAPlanIsBought() throws Exception {
        AirtimeActivity screen = open("9mobile");
        Spinner plans = screen.findViewById(R.id.planSpinner);
        ((Spinner) screen.findViewById(R.id.productSpinner)).setSelection(1);
        // Runs main-looper tasks one at a time, up to 500 rounds of 5 ms, until the plan spinner's
        // adapter holds the three plans the server returns for the network.
        for (int i = 0; i < 500 && (plans.getAdapter() == null || plans.getAdapter().getCount() != 3); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        plans.setSelection(1); // picked as soon as the plans show
        shadowOf(Looper.getMainLooper()).idle();
        // A null amount leaves the amount field untouched, since a data plan carries its own
        // price; the balance drops from 1000 to 500.
        AllTransactionResponse data = buy(screen, "08091234567", null);
        assertEquals("APPROVED", data.getTransactionStatus());
        assertEquals(500, agent.balance, 0.001);
        assertEquals("1GB Weekly", server.transactions.get(0).details.get("description"));
        // The server receives "1GB Weekly", while the receipt row reads "1gb Weekly".
        assertTrue(SummaryAndPrintActivityTest.receiptRows(data).contains("Data Plan=1gb Weekly"));
        EndOfDayTest.assertListedToday(R.id.data, 1);
    }

    @Test
    public void aDataPlanPaidWithAWrongPinOpensADeclinedReceipt() throws Exception {
        AirtimeActivity screen = open("Mtn");
        Spinner plans = screen.findViewById(R.id.planSpinner);
        ((Spinner) screen.findViewById(R.id.productSpinner)).setSelection(1);
        waitFor(() -> plans.getAdapter() != null && plans.getAdapter().getCount() == 3);
        plans.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        // "4321" differs from the agent's PIN "1234", so the purchase is declined with the
        // server's message, and the record's service is "Data".
        AllTransactionResponse declined = buyAirtime(screen, "08031234567", null, "4321");
        assertEquals("DECLINED", declined.getTransactionStatus());
        assertEquals("Data", declined.getService());
        assertEquals("Incorrect PIN", declined.getVasResponse().getMessage());
        assertEquals(1000, agent.balance, 0.001);
    }

    @Test
    public void aSavedNumberIsAddedPickedAndDeleted() throws Exception {
        AirtimeActivity screen = open("Mtn");
        ((CheckBox) screen.findViewById(R.id.saveBeneficiary)).setChecked(true);
        ((EditText) screen.findViewById(R.id.beneficiaryName)).setText("Ada");
        buy(screen, "08031112222", "50");
        RecyclerView list = screen.findViewById(R.id.beneficiaryList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // A second screen on the same network must load the saved beneficiary, so it is read back
        // from storage and not from the first screen's list.
        AirtimeActivity again = open("Mtn");
        RecyclerView saved = again.findViewById(R.id.beneficiaryList);
        waitFor(() -> saved.getAdapter() != null && saved.getAdapter().getItemCount() == 1);
        // A RecyclerView creates its child views only on layout, so it is measured and laid out by
        // hand; without this, getChildAt(0) would be null.
        saved.measure(0, 0);
        saved.layout(0, 0, 480, 800);
        saved.getChildAt(0).findViewById(R.id.beneficiaryItem).performClick();
        assertEquals("08031112222", ((EditText) again.findViewById(R.id.phoneEdit)).getText().toString());
        saved.getChildAt(0).findViewById(R.id.deleteBeneficiary).performClick();
        waitFor(() -> saved.getAdapter().getItemCount() == 0);
    }

    @Test
    public void quickTopUpBuysOnceThroughTheLegacyApiOnTheNetworkOfEachNumber() throws Exception {
        QuickTopup screen = Robolectric.buildActivity(QuickTopup.class).setup().get();
        EditText phone = screen.findViewById(R.id.phone_number);
        // The number is typed as a prefix and then appended, so the network spinner has reacted to
        // "0803" by the time the full number is in; position 4 is the network the test expects for
        // that prefix.
        phone.setText("0803");
        phone.append("1234567");
        assertEquals(4, ((Spinner) screen.findViewById(R.id.networkSpinner)).getSelectedItemPosition());
        ((EditText) screen.findViewById(R.id.amount)).setText("250");
        ((Button) screen.findViewById(R.id.buyAirtimeButton)).performClick();
        payFromWallet(screen, agent.pin);
        waitFor(() -> alert() != null);
        assertEquals("MTN airtime of N250 sent to 08031234567", alert());
        // Pauses so that any second request has time to reach the server before the count of one
        // is checked; the balance is then 1000 − 250 = 750.
        Thread.sleep(300);
        assertEquals(1, server.transactions.size());
        assertEquals(750, agent.balance, 0.001);

        // A Glo number next, on the same screen, goes out on Glo
        phone.setText("0805");
        phone.append("1234567");
        ((Button) screen.findViewById(R.id.buyAirtimeButton)).performClick();
        payFromWallet(screen, agent.pin);
        waitFor(() -> "GLO airtime of N250 sent to 08051234567".equals(alert()));
        // The second sale is transaction index 1 and must go to the Glo biller, because the
        // network follows the new number's prefix.
        assertEquals("GLOVTU", server.transactions.get(1).biller);
    }

    @Test
    public void aWrongPinIsRefusedWithTheServersMessageAndDebitsNothing() {
        // The network-name overload opens its own screen and pays with "4321", which the server
        // refuses; nothing is debited or recorded.
        AllTransactionResponse refused = buyAirtime("Mtn", "08031234567", "300", "4321");
        assertEquals("DECLINED", refused.getTransactionStatus());
        assertEquals("Incorrect PIN", refused.getVasResponse().getMessage());
        assertEquals(1000, agent.balance, 0.001);
        assertTrue(server.transactions.isEmpty());
    }

    @Test
    public void aSecondAgentSigningInOnTheDevicePaysWithTheirOwnPinOnly() {
        Agent second = server.addAgent("agent02", "password2", "8642", "2070AS90", 600);
        // Signing in as the second agent makes their PIN the only one accepted: "8642" debits
        // their 600 down to 500, while the first agent's "1234" is declined and the first balance
        // stays 1000.
        signIn(second);
        assertEquals("APPROVED", buyAirtime("Glo", "08051234567", "100", "8642").getTransactionStatus());
        assertEquals("DECLINED", buyAirtime("Glo", "08051234567", "100", agent.pin).getTransactionStatus());
        assertEquals(500, second.balance, 0.001);
        assertEquals(1000, agent.balance, 0.001);
    }

    @Test
    public void anAgentWhosePasswordHasANonAsciiLetterPaysWithTheirPin() {
        Agent second = server.addAgent("agent02", "naïra123", "8642", "2070AS90", 600);
        signIn(second);
        AllTransactionResponse bought = buyAirtime("Mtn", "08031234567", "100", second.pin);
        // The server's message is passed as the assertion message, so a failure shows why the
        // payment was refused.
        assertEquals(bought.getVasResponse().getMessage(), "APPROVED", bought.getTransactionStatus());
        assertEquals(500, second.balance, 0.001);
    }

    @Test
    public void afterARestartQuickAirtimeOnTheLoginScreenBuysForTheAgentWhoSignedIn() throws Exception {
        // restart blanks MyApplication's static String fields and relaunches login without signing
        // in again; the purchase must still debit the first agent, from 1000 to 800.
        LoginActivity login = restart();
        login.findViewById(R.id.quickAirtime).performClick();
        login.findViewById(R.id.layoutFabMtn).performClick();
        Intent airtime = shadowOf(login).getNextStartedActivity();
        AirtimeActivity screen = Robolectric.buildActivity(AirtimeActivity.class, airtime).setup().get();
        assertEquals("APPROVED", buyAirtime(screen, "08031234567", "200", agent.pin).getTransactionStatus());
        assertEquals(800, agent.balance, 0.001);
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of idle plus a 20 ms sleep, about 5 s. A final idle runs whatever
        // arrived during the last sleep before the assert.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

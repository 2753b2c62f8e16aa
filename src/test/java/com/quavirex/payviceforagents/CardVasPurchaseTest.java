/*
 * Drives a bill payment by card from end to end under Robolectric. Before each test, a bonded
 * Bluetooth reader and a terminal record are registered with the stub server, a TLS card host is
 * started with the terminal's keys, and terminal setup runs through TermMagmActivity. payByCard
 * walks the cable-TV purchase screen until that screen starts the card processor. receiptOf then
 * hands the processor's result back to the purchase screen to get the receipt record. The two
 * steps share state through the multichoice and cardIntent fields, so receiptOf must follow
 * payByCard within the same test. The @After step disconnects the reader, closes the host and
 * restores the static PIN and the prep URL.
 */
package com.quavirex.payviceforagents;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.mf.mpos.pub.Controler;
import com.newland.mtype.module.common.emv.EmvModule;
import com.quavirex.newland.NewlandDeviceManager;
import com.quavirex.payviceforagents.bills.BillsTestSupport;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.vas.cabletv.activites.multichoice.MultichoiceActivity;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.stubs.cardhost.IsoHostStandIn;

import org.jpos.iso.packager.GenericPackager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import stubs.server.TerminalRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A DSTV plan paid by card on the Newland reader, set up through terminal setup against
 * the local card host over TLS; the card host carries the VAS request to the VAS server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CardVasPurchaseTest extends BillsTestSupport {
    /**
     * Started in setup and closed in stopCardHost; the tests read its last request.
     */
    private IsoHostStandIn cardHost;
    /**
     * The card seeded in setup, with PIN 1234 and a balance in hundredths of the record amount: an
     * amount of "10500" takes 1050000 off it.
     */
    protected IsoHostStandIn.Account account;
    /**
     * Set by payByCard and read by receiptOf, which must run after it.
     */
    private MultichoiceActivity multichoice;
    private Intent cardIntent;

    @Before
    public void setUpReaderAndTerminal() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Points terminal preparation at the stub server; it is cleared again in stopCardHost.
        System.setProperty("payvice.prep.url", "http://127.0.0.1:" + server.port() + "/api/tams/eftpos/devinterface/");
        // One fixed address is used as the bonded device, the terminal key and the stored attached
        // device.
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        // readerName() is an overridable hook, so a subclass can present a reader with a different
        // name.
        shadowOf(reader).setName(readerName());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // Registers a terminal under the reader's address; the returned record supplies the
        // session and PIN keys to cardHostFor.
        TerminalRoutes.Terminal terminal = TerminalRoutes.of(server).addTerminal(reader.getAddress(), "2070NL07", "2070LA000000007",
                "BOLA VENTURES", "3 Allen Ave Ikeja", "POSVAS", "");
        // Must run before setUpTerminal, because preparation reports the host address that
        // cardHostFor writes into the terminal record.
        cardHost = cardHostFor(app, terminal);
        account = cardHost.addCard("5399831234567890", "1234", 1500000);
        setUpTerminal(app, reader);
    }

    /** A card host over TLS holding the terminal's session and PIN keys; prep names it as the terminal's host. */
    public static IsoHostStandIn cardHostFor(App app, TerminalRoutes.Terminal terminal) throws Exception {
        IsoHostStandIn host = new IsoHostStandIn(new GenericPackager(app.getAssets().open("basic.xml")), terminal.sessionKey, true);
        host.pinKey = terminal.pinKey;
        terminal.hostAddress = "127.0.0.1;" + host.getPort();
        return host;
    }

    protected String readerName() {
        return "C-ME30S-0077";
    }

    /** Terminal setup with the reader: prep names the card host, the keys are stored. */
    protected void setUpTerminal(App app, BluetoothDevice reader) throws Exception {
        // Marks the reader as the attached device before the setup screen is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("attached+bluetooth_device", reader.getAddress()).apply();
        // The terminal type is stored before the setup activity is created.
        SecureStorage.store("termType", "newland");
        TermMagmActivity setup = Robolectric.buildActivity(TermMagmActivity.class).setup().get();
        // The configure button is pressed only once the device manager has a connected device.
        waitFor(() -> NewlandDeviceManager.getInstance().getDevice() != null);
        setup.findViewById(R.id.configureTerminalBtn).performClick();
        // Setup counts as finished only when both the connection data is in secure storage and a
        // terminal-keys row exists in the database.
        waitFor(() -> !SecureStorage.retrieve(Helper.NON_ITEX_AGENT_CONNECTION_DATA, "").isEmpty() && storedTerminal(app));
        setup.finish();
    }

    /** The card processor the purchase screen starts for the set-up reader. */
    protected Class<? extends VasPurchaseProcessor> processor() {
        // An overridable hook; payByCard asserts that the purchase screen starts exactly this
        // class.
        return VasPurchaseProcessor.class;
    }

    private static boolean storedTerminal(App app) {
        try {
            // The DAO query runs on a separate executor thread, and the call blocks for its
            // answer. Any exception counts as "not stored yet", so waitFor keeps polling.
            return Executors.newSingleThreadExecutor().submit(() -> app.getDb_2().getVasTerminalDataDao().get() != null).get();
        } catch (Exception e) {
            return false;
        }
    }

    /** DSTV: validate, confirm, first plan, phone, Proceed, mPOS; the card processor runs with the card on the reader. */
    protected VasPurchaseProcessor payByCard() throws InterruptedException {
        // The "SERVICE" extra selects the cable-TV service on the purchase screen.
        MultichoiceActivity activity = Robolectric.buildActivity(MultichoiceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MultichoiceActivity.class).putExtra("SERVICE", "DSTV")).setup().get();
        ((EditText) activity.findViewById(R.id.beneficiaryEdit)).setText("7012345678");
        // Entering the smartcard number starts validation; the test waits for the support-library
        // confirmation dialog to show.
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && latestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismissal and the screen update run before the next
        // click.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.selectAmountLayout).performClick();
        // Waits until the plan dialog's list exists; item 0 picks the first plan.
        waitFor(() -> latestDialog() instanceof android.support.v7.app.AlertDialog && ((android.support.v7.app.AlertDialog) latestDialog()).getListView() != null);
        ((android.support.v7.app.AlertDialog) latestDialog()).getListView().performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.ben_PhoneNo)).setText("08031234567");
        activity.findViewById(R.id.proceedBtn).performClick();
        // Proceed starts the payment-option picker for a result; the test answers with MPOS in its
        // place.
        Intent option = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(option, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.MPOS));
        Intent card = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(processor().getName(), card.getComponent().getClassName());
        // Built from the purchase screen's intent, so the processor gets the purchase extras.
        VasPurchaseProcessor processor = Robolectric.buildActivity(processor(), card).setup().get();
        this.multichoice = activity;
        this.cardIntent = card;
        return processor;
    }

    /** The processor's answer handed back to the purchase screen, which opens the receipt. */
    protected AllTransactionResponse receiptOf(VasPurchaseProcessor processor) throws InterruptedException {
        // Finishing marks the processor's answer. The decline test also passes through this
        // method, so a declined card still ends with RESULT_OK.
        waitFor(processor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(processor).getResultCode());
        // Replays the processor's result to the purchase screen under the intent that started it;
        // receipt() then reads the receipt that screen opens.
        shadowOf(multichoice).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(processor).getResultIntent());
        return receipt(multichoice);
    }

    private static TransactionResult hostResult(App app) throws Exception {
        // Reads the stored host result on a worker thread and blocks for it.
        return Executors.newSingleThreadExecutor().submit(() -> app.getDb_2().getTransactionResultDao().get()).get();
    }

    @Test
    public void approvedCardPurchaseDebitsTheCardPaysTheBillAndOpensTheReceipt() throws Exception {
        // Captured before paying, to show that the card and not the wallet is charged.
        double wallet = agent.balance;
        AllTransactionResponse record = receiptOf(payByCard());
        assertEquals("APPROVED", record.getTransactionStatus());
        assertEquals("10500", record.getTransactionCore().getAmount());
        // 1500000 − 10500 × 100 leaves 450000 on the card.
        assertEquals(1500000 - 1050000, account.balance);
        assertEquals(wallet, agent.balance, 0.001);
        assertEquals(1, bills.transactions.size());
        // The first field of the host's last request is its message type.
        assertEquals("0200", cardHost.lastRequest.get(0));
        App app = (App) RuntimeEnvironment.getApplication();
        // The host result is written asynchronously, so failures while polling count as "not yet".
        waitFor(() -> { try { return hostResult(app) != null; } catch (Exception e) { return false; } });
        assertEquals("00", hostResult(app).responseCode);
        List<List<AllTransactionResponse>> stored = new ArrayList<>();
        // observeForever collects every emission; the wait below ends when the latest one holds
        // exactly one row.
        app.getDb().allTransactionDao().getAllTransactions("2070AS89").observeForever(stored::add);
        waitFor(() -> !stored.isEmpty() && stored.get(stored.size() - 1).size() == 1);
        assertEquals(record.getTransactionStatus(), stored.get(stored.size() - 1).get(0).getTransactionStatus());
    }

    @Test
    public void wrongCardPinIsDeclinedAndNothingIsPaid() throws Exception {
        // The reader module's static PIN, which differs from the card's 1234; stopCardHost resets
        // it to 1234 so later tests are unaffected.
        EmvModule.pin = "9999";
        AllTransactionResponse record = receiptOf(payByCard());
        assertEquals("DECLINED", record.getTransactionStatus());
        assertEquals(1500000, account.balance);
        assertTrue(bills.transactions.isEmpty());
    }

    @Test
    public void bluetoothOffAsksForTerminalSetup() throws Exception {
        // Bluetooth is switched off before payByCard, so the processor still starts but raises the
        // "No Configuration yet" alert.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        VasPurchaseProcessor processor = payByCard();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Configuration yet", shadowOf(alert).getTitle().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        // Drains the started activities until TermMagmActivity is found or none remain.
        do next = shadowOf(processor).getNextStartedActivity(); while (next != null && !next.getComponent().getClassName().equals(TermMagmActivity.class.getName()));
        assertTrue(next != null);
        assertEquals("newland", SecureStorage.retrieve("termType", ""));
        // No money moves when the reader is unreachable.
        assertEquals(1500000, account.balance);
    }

    @After
    public void stopCardHost() throws Exception {
        // Disconnects both reader controllers before the host closes, then restores the static
        // state shared across tests.
        NewlandDeviceManager.getInstance().disconnect();
        Controler.disconnectPos();
        cardHost.close();
        EmvModule.pin = "1234";
        System.clearProperty("payvice.prep.url");
    }
}

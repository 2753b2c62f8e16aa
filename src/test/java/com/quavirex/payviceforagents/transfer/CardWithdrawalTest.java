package com.quavirex.payviceforagents.transfer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavirex.newland.NewlandDeviceManager;
import com.quavirex.payviceforagents.App;
import com.quavirex.payviceforagents.CardVasPurchaseTest;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.TermMagmActivity;
import com.quavirex.payviceforagents.VasPurchaseProcessor;
import com.quavirex.payviceforagents.bills.BillsTestSupport;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.print.PrintHelperKt;
import com.quavirex.payviceforagents.print.SummaryAndPrintActivity_;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.wallet.AllTransactionsTest;
import com.quavirex.stubs.cardhost.IsoHostStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import stubs.server.TerminalRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A customer's cash withdrawal paid by card on the Newland reader credits the agent's wallet less the fee; its record and receipt show the amount. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class CardWithdrawalTest extends BillsTestSupport {
    /**
     * Kept in a field so the cleanup after the test can close it.
     */
    private IsoHostStandIn cardHost;

    @Test
    public void cardWithdrawalDebitsTheCardAndCreditsTheWalletLessTheFee() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // The terminal preparation calls go to the local server; the property is cleared after the
        // test.
        System.setProperty("payvice.prep.url", "http://127.0.0.1:" + server.port() + "/api/tams/eftpos/devinterface/");
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:78");
        shadowOf(reader).setName("C-ME30S-0078");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // Saves the reader's address as the attached Bluetooth device so the app connects to this
        // paired reader.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("attached+bluetooth_device", reader.getAddress()).apply();
        // Registers a terminal on the server for this reader's address.
        TerminalRoutes.Terminal terminal = TerminalRoutes.of(server).addTerminal(reader.getAddress(), "2070NL08", "2070LA000000008",
                "BOLA VENTURES", "3 Allen Ave Ikeja", "POSVAS", "");
        cardHost = CardVasPurchaseTest.cardHostFor(app, terminal);
        // The card's PIN is 1234, and its balance is in hundredths, so a 3000 withdrawal takes
        // 300000 from it.
        IsoHostStandIn.Account card = cardHost.addCard("5399831234567890", "1234", 1000000);
        SecureStorage.store("termType", "newland");
        TermMagmActivity setup = Robolectric.buildActivity(TermMagmActivity.class).setup().get();
        // Configuration needs a connected device, so the test waits for the reader first.
        waitFor(() -> NewlandDeviceManager.getInstance().getDevice() != null);
        setup.findViewById(R.id.configureTerminalBtn).performClick();
        // Configuration is done once the connection data is in secure storage.
        waitFor(() -> !SecureStorage.retrieve(Helper.NON_ITEX_AGENT_CONNECTION_DATA, "").isEmpty());
        setup.finish();

        TransferBankSelection start = Robolectric.buildActivity(TransferBankSelection.class, new Intent().putExtra("SERVICE", "Withdrawal")).setup().get();
        TransferAmountEntry entry = Robolectric.buildActivity(TransferAmountEntry.class, shadowOf(start).getNextStartedActivity()).setup().get();
        ((EditText) entry.findViewById(R.id.amountEditText)).setText("3000");
        entry.findViewById(R.id.proceedButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirms the withdrawal in the dialog the first proceed shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The lookup shows the wallet credit of 2985.0, which is 3000 less a 15 fee.
        waitFor(() -> ((TextView) entry.findViewById(R.id.lookupResult)).getText().toString().contains("Wallet receives: N2985.0"));
        entry.findViewById(R.id.proceedButton).performClick();
        // The second proceed starts the card step for a result, and it must go to
        // VasPurchaseProcessor.
        Intent cardIntent = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(VasPurchaseProcessor.class.getName(), cardIntent.getComponent().getClassName());
        VasPurchaseProcessor processor = Robolectric.buildActivity(VasPurchaseProcessor.class, cardIntent).setup().get();
        waitFor(processor::isFinishing);
        // Handing the processor's result back to the amount screen completes the withdrawal there.
        shadowOf(entry).receiveResult(cardIntent, Activity.RESULT_OK, shadowOf(processor).getResultIntent());
        AllTransactionResponse record = receipt(entry);
        assertEquals("APPROVED", record.getTransactionStatus());
        assertEquals("3000", record.getTransactionCore().getAmount());
        // Opens the receipt for the record and reads every value shown in its rows.
        PrintHelperKt.lunchSummaryActivity(entry, record, false, true);
        LinearLayout rows = Robolectric.buildActivity(SummaryAndPrintActivity_.class, shadowOf(entry).getNextStartedActivity()).setup().get().findViewById(R.id.root);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView value = rows.getChildAt(i).findViewById(R.id.value);
            if (value != null) shown.append(value.getText()).append('|');
        }
        // The amount is shown as "₦ 3,000.00"; the joined values are also the failure message.
        assertTrue(shown.toString(), shown.toString().contains("₦ 3,000.00"));
        assertEquals(1000000 - 300000, card.balance);
        // The wallet gains exactly 2985 over its starting 50000.
        assertEquals(50000 + 2985, agent.balance, 0.001);
        // The last server transaction must still read APPROVED once it is requeried after
        // settling.
        assertEquals("APPROVED", AllTransactionsTest.requeriedOnceSettled(server.transactions.get(server.transactions.size() - 1)).getTransactionStatus());
    }

    @After
    public void stopCardHost() throws Exception {
        // Disconnects the reader, closes the card host and clears the URL so later tests start
        // without them.
        NewlandDeviceManager.getInstance().disconnect();
        if (cardHost != null) cardHost.close();
        System.clearProperty("payvice.prep.url");
    }
}

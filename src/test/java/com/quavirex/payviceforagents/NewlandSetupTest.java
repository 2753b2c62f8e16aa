/*
 * Sets up a Newland reader end to end against a local stub VAS server. A fresh server is started
 * for each test instance, and its loopback URLs are published as system properties before any
 * screen is built. The first test registers the reader as a bonded device, picks it in the
 * selector dialog, registers a terminal under the serial the connected device reports, and then
 * configures it; the result is checked in the Room row and in SecureStorage. The second test
 * connects a reader for which no terminal exists and expects the "No Terminal ID detected" alert.
 * Every wait polls the main looper through await.
 */
package com.quavirex.payviceforagents;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.quavirex.newland.NewlandDeviceManager;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.poslib.host.entities.VasTerminalData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubs.server.TerminalRoutes;
import stubs.server.VasServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set up a Newland reader: pick it in the selector, connect, configure from prep and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class NewlandSetupTest {
    static {
        // Set in the static initializer so the property is in place before the runner loads the
        // app or any test method runs, matching TerminalSetupTest.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server, stopped
     * in tearDown.
     */
    private final VasServer server = startServer();

    private static VasServer startServer() {
        try {
            // The port the server actually bound is read back from server.port() for both URLs
            // below.
            VasServer server = new VasServer(0).start();
            System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
            System.setProperty("payvice.prep.url", "http://127.0.0.1:" + server.port() + "/api/tams/eftpos/devinterface/");
            return server;
        } catch (Exception e) {
            // This runs from a field initializer, which cannot throw a checked exception through
            // the implicit constructor, so the failure is wrapped.
            throw new RuntimeException(e);
        }
    }

    @After
    public void tearDown() {
        // The device manager is reached through a shared instance, so it is disconnected here to
        // keep one test's connection from carrying over into the next.
        NewlandDeviceManager.getInstance().disconnect();
        server.stop();
    }

    /**
     * Polls up to 200 rounds, idling the main looper each round so posted callbacks run, with 25
     * ms sleeps: about 5 s in all. The final assert fails the test if the condition still does not
     * hold.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void picksConnectsAndConfiguresTheNewlandReader() throws Exception {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(reader).setName("C-ME30S-0042");
        // The reader becomes the adapter's only bonded device, which is why the test clicks item 0
        // in the selector below.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // VasPurchaseProcessor sends the user here with the terminal type set
        RuntimeEnvironment.getApplication();
        SecureStorage.store("termType", "newland");
        TermMagmActivity screen = Robolectric.buildActivity(TermMagmActivity.class).setup().get();

        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog selector = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(selector).clickOnItem(0);
        await(() -> NewlandDeviceManager.getInstance().getDevice() != null);
        // The terminal is registered only after connecting, because it is keyed by the serial the
        // connected device reports.
        String serial = NewlandDeviceManager.getInstance().getDevice().getDeviceInfo().getSN();
        TerminalRoutes.Terminal terminal = TerminalRoutes.of(server).addTerminal(serial, "2070NL01", "2070LA000000002",
                "BOLA VENTURES", "3 Allen Ave Ikeja", "POSVAS", "127.0.0.1;5006");

        screen.findViewById(R.id.configureTerminalBtn).performClick();
        App app = (App) screen.getApplication();
        // The DAO is queried on a separate executor thread, since Room refuses main-thread queries
        // by default; the query yields null until configuration has written the row.
        Callable<VasTerminalData> row = () -> Executors.newSingleThreadExecutor().submit(() -> app.getDb_2().getVasTerminalDataDao().get()).get();
        await(() -> row.call() != null);
        assertEquals(terminal.pinKey, row.call().pinKey);
        assertEquals("2070NL01", SecureStorage.retrieve(Helper.VIRTUAL_TID, ""));
        assertEquals("BOLA VENTURES", SecureStorage.retrieve(Helper.MERCHANT_NAME, ""));
        assertEquals("newland", SecureStorage.retrieve("termType", ""));
    }

    @Test
    public void readerWithoutTerminalIsToldNoTerminalId() throws Exception {
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:88");
        // The selector is skipped here: the reader's address is stored directly under this
        // preference key, and no terminal is ever registered for it on the server.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("attached+bluetooth_device", reader.getAddress()).apply();
        SecureStorage.store("termType", "newland");
        TermMagmActivity screen = Robolectric.buildActivity(TermMagmActivity.class).setup().get();
        await(() -> NewlandDeviceManager.getInstance().getDevice() != null);

        screen.findViewById(R.id.configureTerminalBtn).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "No Terminal ID detected".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }
}

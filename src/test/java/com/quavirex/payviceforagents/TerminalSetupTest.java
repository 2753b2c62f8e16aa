/*
 * Sets up an MF reader on the terminal screen against a local stub VAS server. setUp starts the
 * server, points the app's URLs at it, and registers a bonded reader. It then searches, picks, and
 * connects on the screen, waiting for the connected alert, so every test begins with a connected
 * reader. One test registers a terminal under the reader's serial, configures it, and checks the
 * merchant, keys and connection data in SecureStorage and the session key in the Room row. The
 * other configures with no terminal registered and expects the no-terminal alert. tearDown
 * disconnects the reader through the static Controler and stops the server.
 */
package com.quavirex.payviceforagents;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.mf.mpos.pub.Controler;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.util.Helper;
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF;
import com.quavirex.poslib.host.entities.ConnectionData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import stubs.server.TerminalRoutes;
import stubs.server.VasServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Set up an MF reader from the terminal screen: pick, connect, configure from prep and keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class TerminalSetupTest {
    static {
        // Retrofit hands enqueue callbacks to the main thread, as the screens expect, only on Android
        System.setProperty("java.vm.name", "Dalvik");
    }

    /**
     * A new server is created for each test in setUp and stopped in tearDown.
     */
    private VasServer server;
    private TermMagmActivity screen;

    @Before
    public void setUp() throws Exception {
        // Passing 0 leaves the port to the server; the bound port is read back for the URLs.
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        System.setProperty("payvice.prep.url", "http://127.0.0.1:" + server.port() + "/api/tams/eftpos/devinterface/");
        BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(reader).setName("MP-46A1");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(reader));
        // The screen is built only after the bonded device exists, so the search clicked next can
        // find it.
        screen = Robolectric.buildActivity(TermMagmActivity.class).setup().get();

        // Search, pick the reader and connect
        screen.findViewById(R.id.searchBtn).performClick();
        ListView list = screen.findViewById(R.id.listview);
        // Position 0 is the reader registered above as the only bonded device.
        list.performItemClick(null, 0, 0);
        screen.findViewById(R.id.conBtn).performClick();
        await(() -> alertMessage().equals("Device Connected Successfully"));
    }

    @After
    public void tearDown() {
        // Controler is used statically, so the connection would outlive the test if it were not
        // closed here.
        Controler.disconnectPos();
        server.stop();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when no dialog has been shown, so callers can compare with equals; a dialog
        // without a message yields "null" through String.valueOf.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Up to 200 rounds of idling the main looper plus a 25 ms sleep, about 5 s, then a final
     * assert that fails the test on timeout.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.call());
    }

    @Test
    public void configuresTheTerminalOfTheConnectedReader() throws Exception {
        // This works only because setUp has already connected the reader; the terminal is then
        // keyed by this serial.
        String serial = Controler.ReadPosInfo2().sn;
        TerminalRoutes.Terminal terminal = TerminalRoutes.of(server).addTerminal(serial, "2070AB12", "2070LA000000001",
                "ADE STORES", "12 Broad St Lagos", "POSVAS", "127.0.0.1;5005");

        screen.findViewById(R.id.configureTerminalBtn).performClick();
        await(() -> "Successfully Configured".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("ADE STORES", SecureStorage.retrieve(Helper.MERCHANT_NAME, ""));
        assertEquals(Helper.POSVAS, SecureStorage.retrieve(Helper.HOST, ""));
        assertEquals(terminal.masterKey, SecureStorage.retrieve(Helper.MF_MASTER_KEY, ""));
        assertEquals(terminal.pinKey, SecureStorage.retrieve(Helper.MF_PIN_KEY, ""));
        ConnectionData connection = new Gson().fromJson(SecureStorage.retrieve(Helper.NON_ITEX_AGENT_CONNECTION_DATA, ""), ConnectionData.class);
        assertEquals("2070AB12", connection.getTerminalID());
        assertEquals("127.0.0.1", connection.getIpAddress());
        assertEquals(5005, connection.getIpPort());
        App app = (App) screen.getApplication();
        // The query runs on a separate executor because Room rejects main-thread queries by
        // default; it yields null until the configure step has written the row.
        Callable<VasTerminalDataMF> row = () -> Executors.newSingleThreadExecutor().submit(() -> app.getVasKeysDatabase().getVasTerminalDataDao().get()).get();
        await(() -> row.call() != null);
        VasTerminalDataMF stored = row.call();
        assertEquals(terminal.sessionKey, stored.getSessionKey());
    }

    @Test
    public void aReaderWithoutTerminalIsTold() throws Exception {
        screen.findViewById(R.id.configureTerminalBtn).performClick();
        await(() -> alertMessage().equals("No terminal ID is assigned to this device"));
        // The default "x" distinguishes a stored empty VIRTUAL_TID from an absent key: only a
        // stored "" makes this pass.
        assertEquals("", SecureStorage.retrieve(Helper.VIRTUAL_TID, "x"));
    }
}

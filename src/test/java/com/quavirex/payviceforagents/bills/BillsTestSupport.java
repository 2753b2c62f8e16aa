package com.quavirex.payviceforagents.bills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.quavirex.payviceforagents.SignIn;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.util.PaymentOption;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.BillsRoutes;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.enterPin;
import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local VAS server with one agent, signed in on the login screen, and helpers to drive the screens. */
public abstract class BillsTestSupport {
    static {
        // Retrofit, set up once per test class loader, then sees Android as the other tests expect.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected VasServer server;
    protected Agent agent;
    protected BillsRoutes bills;

    @Before
    public void startServer() throws Exception {
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 50000);
        signIn(agent);
        bills = BillsRoutes.of(server);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("payvice.server.url");
    }

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Answers the payment option screen with the wallet, then the PIN screen with the agent's PIN. */
    protected static void chooseWalletAndPin(Activity activity) throws InterruptedException {
        chooseWalletAndPin(activity, SignIn.signedIn.pin);
    }

    /** The same with this PIN typed. */
    protected static void chooseWalletAndPin(Activity activity, String pin) throws InterruptedException {
        Intent option = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(option, Activity.RESULT_OK, new Intent().putExtra("option", PaymentOption.WALLET));
        enterPin(activity, pin);
    }

    /** The purchase record handed to the receipt screen. */
    protected static AllTransactionResponse receipt(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.hasExtra("result")) started[0] = next;
            }
            return started[0] != null;
        });
        return (AllTransactionResponse) started[0].getSerializableExtra("result");
    }
}

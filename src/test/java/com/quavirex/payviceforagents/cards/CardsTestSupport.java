package com.quavirex.payviceforagents.cards;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.SignIn;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.CardsRoutes;
import stubs.server.VasServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local VAS server (with its GTB, SANEF and TAMS replacements) and a signed-in agent. */
public abstract class CardsTestSupport {
    protected VasServer server;
    protected CardsRoutes bank;
    protected Agent agent;

    @Before
    public void startServer() throws Exception {
        android.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(null);
        server = new VasServer(0).start();
        bank = CardsRoutes.of(server);
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 1000);
        logIn();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs the agent in on the login screen; the app keeps its user key (the key of its card blobs). */
    protected void logIn() {
        SignIn.signIn(agent);
    }

    /** Main → Services → the tile at this place of the list: the screen it starts. */
    protected static Intent fromServices(int list, int tile) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.nav_services).performClick();
        idle();
        RecyclerView view = main.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 1000);
        view.getChildAt(tile).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    protected static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the last alert shown (progress dialogs left out), or null. */
    protected static String alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && !(shown.get(i) instanceof ProgressDialog)) {
                return String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage());
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

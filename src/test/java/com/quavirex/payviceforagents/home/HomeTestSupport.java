package com.quavirex.payviceforagents.home;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local VAS server with one agent, signed in on the login screen. */
public abstract class HomeTestSupport {
    protected VasServer server;
    protected Agent agent;

    @Before
    public void startServer() throws Exception {
        // ButterKnife re-enables clicks through the clicked view, which a closed dialog never runs.
        java.lang.reflect.Field clicks = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.setBoolean(null, true);
        android.arch.core.executor.ArchTaskExecutor.getInstance().setDelegate(null); // another test may leave its own
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 1500);
        signIn(agent);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps a view and lets the main looper run (ButterKnife re-enables clicks through it). */
    protected static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network answers come on other threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

/*
 * Common base for the wallet tests: before each test it starts a fresh stub VAS server, points the
 * app at it, adds an agent with 5000 and signs it in, and after each test it stops the server.
 * record keeps the agent's balance in step with the transactions it adds, and waitFor polls UI
 * conditions that are met on other threads.
 */
package com.quavirex.payviceforagents.wallet;

import android.os.Looper;


import org.junit.After;
import org.junit.Before;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.Transaction;
import stubs.server.VasServer;

import static com.quavirex.payviceforagents.SignIn.signIn;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local VAS server with one agent, signed in on the login screen. */
public abstract class WalletTestSupport {
    protected VasServer server;
    protected Agent agent;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the server take a free port, which is then read back with port().
        server = new VasServer(0).start();
        // The URL must be set before sign-in so that the app talks to this test's server.
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 5000);
        signIn(agent);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A transaction the server carried out for the agent. */
    protected Transaction record(String product, String type, double amount) {
        // A credit adds to the agent's balance; a debit, or any other type, subtracts from it.
        agent.balance += type.equals("credit") ? amount : -amount;
        Transaction t = new Transaction(agent, product, type, amount);
        server.transactions.add(t);
        return t;
    }

    /**
     * Up to 250 tries, 20 ms apart (about 5 s), idling the main looper each time; a final idle and
     * check then fails the test if the condition still does not hold.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

package com.quavirex.payviceforagents.wallet;

import android.os.Looper;

import com.quavirex.payviceforagents.activities.MyApplication;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubs.server.Agent;
import stubs.server.Transaction;
import stubs.server.VasServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local VAS server with one signed-in agent whose password hash is stored as at sign-in. */
public abstract class WalletTestSupport {
    protected VasServer server;
    protected Agent agent;

    @Before
    public void startServer() throws Exception {
        server = new VasServer(0).start();
        System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
        agent = server.addAgent("agent01", "password1", "1234", "2070AS89", 5000);
        server.tokens.put("token-w", agent);
        MyApplication.setToken("token-w");
        SecureStorage.init(RuntimeEnvironment.getApplication()).setPassword("test").setStoreName("wallet").build();
        SecureStorage.store(Helper.TERMINAL_ID, agent.wallet);
        SecureStorage.store(Helper.USER_ID, agent.userId);
        StringBuilder key = new StringBuilder();
        for (byte b : agent.userKey) key.append(String.format("%02X", b));
        SecureStorage.store(Helper.STORED_PASSWORD, SecureStorageUtils.hashIt(agent.password, key.toString()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A transaction the server carried out for the agent. */
    protected Transaction record(String product, String type, double amount) {
        agent.balance += type.equals("credit") ? amount : -amount;
        Transaction t = new Transaction(agent, product, type, amount);
        server.transactions.add(t);
        return t;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}

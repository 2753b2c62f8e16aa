package stubs.server;

import java.security.SecureRandom;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** An agent of the replacement server: credentials, devices and wallet. */
public class Agent {
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String userId;
    public String password;
    public String pin;
    public final String wallet;
    public double balance;
    public double commission;
    public double onHold;
    /** Devices this agent has logged in from; the first login binds its device. */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** The one-time code sent for a login from a new device, until it is used. */
    public String pendingOtp;
    /** The agent's user key, sent encrypted under the wallet id at login. */
    public final byte[] userKey = new byte[16];

    Agent(String userId, String password, String pin, String wallet, double balance) {
        this.userId = userId;
        this.password = password;
        this.pin = pin;
        this.wallet = wallet;
        this.balance = balance;
        RANDOM.nextBytes(userKey);
    }

    String newOtp() {
        pendingOtp = String.format("%06d", RANDOM.nextInt(1_000_000));
        return pendingOtp;
    }
}

package stubs.server;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A transaction the replacement server carried out, kept in VasServer.transactions: what the
 * history, details and requery endpoints answer from. Routes that move money add one.
 */
public class Transaction {
    private static final AtomicLong SEQUENCE = new AtomicLong(100000);

    public final String wallet;
    /** The product as the product lists name it, e.g. AIRTIME, TRANSFER, COMMISSION, FUNDING. */
    public final String product;
    /** "debit" or "credit" of the wallet. */
    public final String type;
    public final double amount;
    public final String reference = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    public final String sequence = String.valueOf(SEQUENCE.incrementAndGet());
    public final long date = System.currentTimeMillis();
    public String clientReference = "";
    /** successful, failed or pending; responseCode 00, a decline code, or 25/28/91/92/99. */
    public String status = "successful";
    public String responseCode = "00";
    public String message = "Transaction successful";
    public String category = "";
    public String biller = "";
    public String beneficiary = "";
    public String phone = "";
    public String paymentMethod = "wallet";
    public double commission;
    /** The wallet balance once this transaction was carried out. */
    public double balanceAfter;

    /** Build it after changing the agent's balance. */
    public Transaction(Agent agent, String product, String type, double amount) {
        this.wallet = agent.wallet;
        this.product = product;
        this.type = type;
        this.amount = amount;
        this.balanceAfter = agent.balance;
    }

    /** Marks it failed, or pending for the codes 25, 28, 91, 92 and 99. */
    public Transaction fail(String responseCode, String message) {
        this.status = responseCode.matches("25|28|91|92|99") ? "pending" : "failed";
        this.responseCode = responseCode;
        this.message = message;
        return this;
    }
}

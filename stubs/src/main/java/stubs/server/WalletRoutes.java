package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.VasServer.Reply;

/**
 * Wallet area: the wallet history and the transaction details (both paged and filtered from the
 * server's transactions), commission to wallet, wallet to wallet, and requery by sequence or client
 * reference. NQR wallet funding is TransferRoutes' (its lookup, code and settlement).
 */
public class WalletRoutes {

    static void register(VasServer server) {
        server.route("POST", "v1/payvice/transaction/history", WalletRoutes::history);
        server.route("POST", "v1/payvice/transaction/details", WalletRoutes::details);
        server.route("POST", "v1/vas/commission/transfer", WalletRoutes::commission);
        server.route("POST", "v1/vas/storage/fetch/transaction", WalletRoutes::requery);
        server.route("POST", "v1/vas/storage/fetch/transaction/custom", WalletRoutes::requery);
        server.route("POST", "v1/vas/wallet/transfer", WalletRoutes::walletTransfer);
    }

    /** The request's agent when its token and its signature (SHA-512 of the body) are right, else null. */
    static Agent signed(VasServer.Call call) throws Exception {
        Agent agent = call.agent();
        String signature = call.header("signature");
        if (agent == null || signature == null) return null;
        String body = VasServer.GSON.toJson(call.body);
        return hex(MessageDigest.getInstance("SHA-512").digest(body.getBytes(StandardCharsets.UTF_8))).equalsIgnoreCase(signature) ? agent : null;
    }

    /** The agent's transactions of a product (all when empty) between two days (open when empty), newest first. */
    static List<Transaction> select(VasServer server, String wallet, String product, String start, String end, String format) throws Exception {
        SimpleDateFormat days = new SimpleDateFormat(format, Locale.US);
        long from = start.isEmpty() ? 0 : days.parse(start).getTime();
        long to = end.isEmpty() ? Long.MAX_VALUE : days.parse(end).getTime() + 86_399_999L;
        List<Transaction> list = new ArrayList<>();
        for (Transaction t : server.transactions) {
            if (t.wallet.equals(wallet) && (product.isEmpty() || t.product.equalsIgnoreCase(product)) && t.date >= from && t.date <= to) list.add(0, t);
        }
        return list;
    }

    static int number(String text, int otherwise) {
        try {
            return Math.max(1, Integer.parseInt(text.trim()));
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Wallet history: the wallet's debits and credits with balance after, paged by currentPage and limit. */
    static Reply history(VasServer.Call call) throws Exception {
        Agent agent = signed(call);
        if (agent == null) return Reply.error(401, "Invalid token or signature");
        List<Transaction> all = select(call.server, agent.wallet, call.str("product"), call.str("startDate"), call.str("endDate"), "yyyy-MM-dd");
        int limit = number(call.str("limit"), 50), page = number(call.str("currentPage"), 1);
        double credit = 0, debit = 0;
        int credits = 0;
        List<Object> rows = new ArrayList<>();
        for (Transaction t : all) {
            if (t.type.equals("credit")) { credits++; credit += t.amount; } else debit += t.amount;
        }
        for (Transaction t : page(all, page, limit)) rows.add(walletRow(t));
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("count", all.size());
        summary.put("amount", money(credit + debit));
        summary.put("creditCount", credits);
        summary.put("creditAmount", money(credit));
        summary.put("debitCount", all.size() - credits);
        summary.put("debitAmount", money(debit));
        summary.put("currentPage", page);
        summary.put("lastPage", lastPage(all.size(), limit));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("error", false);
        data.put("message", "Wallet history");
        data.put("transactionSummary", summary);
        data.put("transactions", rows);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("data", data);
        return Reply.ok(body);
    }

    static Map<String, Object> walletRow(Transaction t) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("product", t.product);
        row.put("category", t.category.isEmpty() ? t.product : t.category);
        row.put("type", t.type);
        row.put("status", t.status);
        row.put("reference", t.reference);
        row.put("amount", money(t.amount));
        row.put("commission", money(t.commission));
        row.put("wallet", t.wallet);
        row.put("balanceAfter", money(t.balanceAfter));
        row.put("description", t.message);
        row.put("billerName", t.biller);
        row.put("beneficiary", t.beneficiary);
        row.put("date", stamp(t.date));
        return row;
    }

    /** All transactions of the terminal (the first field of the body), paged by page and limit. */
    static Reply details(VasServer.Call call) throws Exception {
        Agent agent = signed(call);
        if (agent == null) return Reply.error(401, "Invalid token or signature");
        List<Transaction> all = select(call.server, agent.wallet, call.str("product"), call.str("startDate"), call.str("endDate"), "yyyy/MM/dd");
        int limit = number(call.str("limit"), 30), page = number(call.str("page"), 1);
        int ok = 0, failed = 0;
        double okAmount = 0, failedAmount = 0;
        for (Transaction t : all) {
            if (t.status.equals("successful")) { ok++; okAmount += t.amount; }
            else if (t.status.equals("failed")) { failed++; failedAmount += t.amount; }
        }
        List<Object> rows = new ArrayList<>();
        for (Transaction t : page(all, page, limit)) rows.add(detailRow(t));
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("status", "1");
        summary.put("error", false);
        summary.put("transactionCount", all.size());
        summary.put("successfulCount", String.valueOf(ok));
        summary.put("failedCount", failed);
        summary.put("successfulAmount", (int) okAmount);
        summary.put("failedAmount", (int) failedAmount);
        summary.put("totalAmount", (int) (okAmount + failedAmount));
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("status", 1);
        body.put("error", false);
        body.put("message", "Transactions");
        body.put("transactions", rows);
        body.put("currentPage", page);
        body.put("lastPage", lastPage(all.size(), limit));
        body.put("perPage", limit);
        body.put("totalCount", all.size());
        body.put("transactionSummary", summary);
        return Reply.ok(body);
    }

    /** A service's own rows: what its payment answered (the details) and where it stands now. */
    static Map<String, Object> detailRow(Transaction t) {
        Map<String, Object> response = new LinkedHashMap<>(t.details);
        response.put("error", !t.status.equals("successful"));
        response.put("message", t.message);
        response.put("amount", money(t.amount));
        response.put("date", stamp(t.date));
        response.put("responseCode", t.responseCode);
        response.put("reference", t.reference);
        response.put("sequence", t.sequence);
        response.put("clientReference", t.clientReference);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("type", t.type);
        row.put("sequence", t.sequence);
        row.put("amount", money(t.amount));
        row.put("nairaAmount", money(t.amount));
        row.put("terminal", t.wallet);
        row.put("wallet", t.wallet);
        row.put("VASCustomerAccount", t.beneficiary);
        row.put("VASCustomerName", t.details.getOrDefault("name", ""));
        row.put("VASCustomerPhone", t.phone);
        row.put("VASBillerName", service(t));
        row.put("bankName", t.details.getOrDefault("bankName", ""));
        row.put("value", bought(t));
        row.put("status", t.status);
        row.put("paymentMethod", t.paymentMethod);
        row.put("reference", t.reference);
        row.put("clientReference", t.clientReference);
        row.put("category", t.category.isEmpty() ? t.product : t.category);
        row.put("product", t.product);
        row.put("name", service(t));
        row.put("commission", money(t.commission));
        row.put("message", t.message);
        row.put("response", response);
        row.put("date", stamp(t.date));
        return row;
    }

    /** Moves commission to the main wallet after checking the PIN; refuses more than the commission. */
    static Reply commission(VasServer.Call call) throws Exception {
        Agent agent = signed(call);
        if (agent == null) return Reply.error(401, "Invalid token or signature");
        if (call.wrongPin(agent)) return Reply.ok(commissionReply(null, "55", "Incorrect PIN"));
        double amount;
        try {
            amount = Double.parseDouble(call.str("amount"));
        } catch (NumberFormatException e) {
            return Reply.ok(commissionReply(null, "13", "Invalid amount"));
        }
        if (amount <= 0) return Reply.ok(commissionReply(null, "13", "Invalid amount"));
        if (amount > agent.commission) return Reply.ok(commissionReply(null, "51", "Insufficient commission balance"));
        Transaction t;
        synchronized (agent) {
            agent.commission -= amount;
            agent.balance += amount;
            t = new Transaction(agent, "COMMISSION", "credit", amount);
        }
        t.category = "commission";
        t.message = "Commission transferred to wallet";
        call.server.transactions.add(t);
        return Reply.ok(commissionReply(t, "00", t.message));
    }

    static Map<String, Object> commissionReply(Transaction t, String code, String message) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("result", t == null ? "DECLINED" : "APPROVED");
        data.put("responseCode", code);
        data.put("message", message);
        data.put("error", t == null);
        if (t != null) {
            data.put("newBalance", money(t.balanceAfter));
            data.put("sequence", t.sequence);
            data.put("reference", t.reference);
            data.put("date", stamp(t.date));
        }
        return Reply.body(code, message, data);
    }

    /** Moves money from the agent's wallet to another agent's wallet after checking the PIN. */
    static Reply walletTransfer(VasServer.Call call) throws Exception {
        Agent agent = signed(call);
        if (agent == null) return Reply.error(401, "Invalid token or signature");
        if (call.wrongPin(agent)) return Reply.ok(Reply.body("55", "Incorrect PIN", null));
        Agent to = null;
        for (Agent a : call.server.agents.values()) if (a.wallet.equals(call.str("beneficiary")) && a != agent) to = a;
        if (to == null) return Reply.ok(Reply.body("14", "Unknown wallet", null));
        double amount;
        try {
            amount = Double.parseDouble(call.str("amount"));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (amount <= 0) return Reply.ok(Reply.body("13", "Invalid amount", null));
        Transaction debit;
        synchronized (agent) {
            if (amount > agent.balance) return Reply.ok(Reply.body("51", "Insufficient balance", null));
            agent.balance -= amount;
            debit = new Transaction(agent, "WALLET TRANSFER", "debit", amount);
        }
        synchronized (to) {
            to.balance += amount;
            Transaction credit = new Transaction(to, "WALLET TRANSFER", "credit", amount);
            credit.beneficiary = agent.wallet;
            call.server.transactions.add(credit);
        }
        debit.beneficiary = to.wallet;
        debit.message = "Transferred " + money(amount) + " to " + to.wallet;
        call.server.transactions.add(debit);
        return Reply.ok(Reply.body("00", debit.message, null));
    }

    /** Finds a transaction of the wallet by sequence, client reference or reference; an empty one is found by none. */
    static Reply requery(VasServer.Call call) {
        String wallet = call.str("wallet");
        Agent agent = null;
        for (Agent a : call.server.agents.values()) if (a.wallet.equals(wallet)) agent = a;
        if (agent == null) return Reply.error(401, "Unknown wallet");
        String key = call.body.has("sequence") ? "sequence" : call.body.has("reference") ? "reference" : "clientReference";
        if (!key.equals("sequence") && !agent.password.equals(call.str("password"))) return Reply.error(401, "Invalid credentials");
        if (call.str(key).isEmpty()) return Reply.error(404, "Transaction not found");
        for (Transaction t : call.server.transactions) {
            if (!t.wallet.equals(wallet)) continue;
            if ((key.equals("sequence") ? t.sequence : key.equals("reference") ? t.reference : t.clientReference).equals(call.str(key))) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("data", requeryData(t));
                body.put("message", t.message);
                body.put("responseCode", t.responseCode);
                return Reply.ok(body);
            }
        }
        return Reply.error(404, "Transaction not found");
    }

    /** A transaction's row as the details list answers it, with the fields the app's requery reads besides. */
    static Map<String, Object> requeryData(Transaction t) {
        Map<String, Object> data = detailRow(t);
        data.put("_id", t.reference);
        data.put("amount", (int) Math.round(t.amount));
        data.put("created_at", stamp(t.date));
        data.put("description", t.message);
        data.put("phone", t.phone);
        data.put("product", "STARTIMES".equals(t.biller) ? "Star Times" : service(t)); // the app's requery takes StarTimes by this name
        data.put("service", t.product);
        return data;
    }

    /** The service a transaction was for: its biller (e.g. DSTV, ikedc) or else its product. */
    static String service(Transaction t) {
        return t.biller.isEmpty() ? t.product : t.biller;
    }

    /** What a payment bought as its receipt names it: a bouquet, a meter's payment plan or a data plan. */
    static Object bought(Transaction t) {
        for (String key : new String[]{"bouquetName", "bouquet", "type", "description"}) if (t.details.containsKey(key)) return t.details.get(key);
        return "";
    }

    /** The PIN as the app sends it: SHA-256 over the stored password hash and the PIN, itself SHA-256 over the user key and the password. */
    public static String pinHash(Agent agent) throws Exception {
        MessageDigest sha = MessageDigest.getInstance("SHA-256");
        sha.update(agent.userKey);
        byte[] password = sha.digest(agent.password.getBytes(StandardCharsets.UTF_8));
        sha.update(password);
        return hex(sha.digest(agent.pin.getBytes(StandardCharsets.UTF_8)));
    }

    static List<Transaction> page(List<Transaction> all, int page, int limit) {
        int from = Math.min(all.size(), (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static int lastPage(int count, int limit) {
        return Math.max(1, (count + limit - 1) / limit);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static String stamp(long date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
    }

    static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02X", b));
        return hex.toString();
    }
}

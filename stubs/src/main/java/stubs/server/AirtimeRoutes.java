package stubs.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubs.server.VasServer.Reply;

/**
 * Airtime (VTU and e-PIN) and data bundles: the v1 endpoints (API token) and the legacy ones of
 * PayviceServices (wallet and user id in the body). A purchase debits the agent's wallet and is
 * refused over the balance, unless the card paid it ({@link VasServer.Call#paidByCard}). Every
 * purchase is kept in the server's transactions for the history endpoints.
 */
class AirtimeRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Data plans per network: code, description, duration, price in naira. */
    static final Map<String, String[][]> PLANS = new LinkedHashMap<>();

    static {
        PLANS.put("MTN", new String[][]{{"MTN-100", "100MB Daily", "1 day", "100"}, {"MTN-1000", "1GB Weekly", "7 days", "500"}, {"MTN-3000", "3GB Monthly", "30 days", "1500"}});
        PLANS.put("GLO", new String[][]{{"GLO-200", "200MB Daily", "1 day", "100"}, {"GLO-1500", "1.5GB Weekly", "7 days", "500"}, {"GLO-4500", "4.5GB Monthly", "30 days", "1500"}});
        PLANS.put("AIRTEL", new String[][]{{"AIRTEL-150", "150MB Daily", "1 day", "100"}, {"AIRTEL-1200", "1.2GB Weekly", "7 days", "500"}, {"AIRTEL-3500", "3.5GB Monthly", "30 days", "1500"}});
        PLANS.put("9MOBILE", new String[][]{{"9MOBILE-100", "100MB Daily", "1 day", "100"}, {"9MOBILE-1000", "1GB Weekly", "7 days", "500"}, {"9MOBILE-3000", "3GB Monthly", "30 days", "1500"}});
    }

    static void register(VasServer server) {
        server.route("POST", "v1/vas/vtu/purchase", AirtimeRoutes::vtu);
        server.route("POST", "v1/vas/data/lookup", AirtimeRoutes::lookup);
        server.route("POST", "v1/vas/data/subscribe", AirtimeRoutes::subscribe);
        server.route("POST", "vas/legacy/airtime/purchase", call -> legacyAirtime(call, false));
        server.route("POST", "vas/legacy/airtime/pin", call -> legacyAirtime(call, true));
        server.route("POST", "vas/legacy/data/lookup", call -> {
            String network = network(call.str("product"));
            if (network == null) return Reply.ok(legacy(true, "Unknown product"));
            List<Map<String, String>> plans = new ArrayList<>();
            for (String[] plan : PLANS.get(network)) plans.add(AgentRoutes.map("type", network, "amount", plan[3], "description", plan[1], "code", plan[0]));
            Map<String, Object> body = legacy(false, "Successful");
            body.put("data", plans);
            return Reply.ok(body);
        });
        server.route("POST", "vas/legacy/data/subscribe", call -> {
            Agent agent = legacyAgent(call);
            if (agent == null) return Reply.ok(legacy(true, "Invalid wallet or user"));
            if (call.wrongPin(agent)) return Reply.ok(legacy(true, "Incorrect PIN"));
            String[] plan = plan(call.str("type"), call.str("code"));
            if (plan == null) return Reply.ok(legacy(true, "Unknown data plan"));
            Map<String, Object> tx = purchase(call, agent, "DATA", call.str("code"), call.str("phone"), Double.parseDouble(plan[3]), "cash", call.str("clientReference"));
            if (tx == null) return Reply.ok(legacy(true, insufficient(agent)));
            Map<String, Object> body = legacy(false, plan[1] + " bought for " + call.str("phone"));
            body.put("ref", tx.get("reference"));
            body.put("date", tx.get("date"));
            return Reply.ok(body);
        });
    }

    /** MTN, GLO, AIRTEL or 9MOBILE from a service or product code, or null. */
    static String network(String code) {
        String c = code.toUpperCase(Locale.ROOT);
        if (c.contains("MTN")) return "MTN";
        if (c.contains("GLO")) return "GLO";
        if (c.contains("AIRTEL")) return "AIRTEL";
        if (c.contains("ETISALAT") || c.contains("9MOBILE")) return "9MOBILE";
        return null;
    }

    static String[] plan(String service, String code) {
        // Only these ASCII classes are mapped, and any other class fails the whole definition with
        // an ISOException; jPOS's own GenericPackager also accepts binary, EBCDIC and further
        // field classes.
        String network = network(service);
        if (network == null) return null;
        for (String[] plan : PLANS.get(network)) if (plan[0].equals(code)) return plan;
        return null;
    }

    static String insufficient(Agent agent) {
        return String.format(Locale.ROOT, "Insufficient wallet balance (N%.2f)", agent.balance);
    }

    /**
     * Debits the wallet unless the card paid (null when the balance is short) and records the
     * transaction with the payment method the body names.
     */
    static Map<String, Object> purchase(VasServer.Call call, Agent agent, String product, String service, String phone,
                                        double amount, String paymentMethod, String clientReference) {
        VasServer server = call.server;
        synchronized (agent) {
            boolean cash = paymentMethod.isEmpty() || paymentMethod.equalsIgnoreCase("cash"), wallet = !call.paidByCard();
            if (wallet && amount > agent.balance) return null;
            if (wallet) agent.balance -= amount;
            // Unlike jPOS's pack(ISOComponent), this takes the bare field map, with field 0 as the
            // MTI, which is read as hex for j8583.
            Transaction record = new Transaction(agent, product, "debit", amount);
            record.clientReference = clientReference;
            record.biller = service;
            record.beneficiary = phone;
            record.phone = phone;
            record.paymentMethod = cash ? "wallet" : paymentMethod;
            server.transactions.add(record);
            Map<String, Object> tx = record.details;
            tx.put("reference", record.reference);
            tx.put("sequence", record.sequence);
            tx.put("wallet", agent.wallet);
            tx.put("userId", agent.userId);
            tx.put("product", product);
            tx.put("service", service);
            tx.put("beneficiary", phone);
            tx.put("amount", amount);
            tx.put("paymentMethod", cash ? "cash" : paymentMethod);
            tx.put("clientReference", clientReference);
            tx.put("status", "APPROVED");
            tx.put("balanceAfter", agent.balance);
            tx.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date()));
            return tx;
        }
    }

    /** A new e-PIN of the network: 16-digit PIN, 12-digit serial, dial code and a year's expiry. */
    static Map<String, String> epin(String network, double amount) {
        StringBuilder pin = new StringBuilder();
        for (int i = 0; i < 16; i++) pin.append(RANDOM.nextInt(10));
        String serial = String.format(Locale.ROOT, "%06d%06d", RANDOM.nextInt(1_000_000), RANDOM.nextInt(1_000_000));
        String prefix = network.equals("MTN") ? "*555*" : network.equals("GLO") ? "*123*" : network.equals("AIRTEL") ? "*126*" : "*222*";
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.YEAR, 1);
        return AgentRoutes.map("message", network + " e-PIN", "amount", String.format(Locale.ROOT, "%.0f", amount),
                "pin", pin.toString(), "expiry", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(expiry.getTime()),
                "serial", serial, "dial", "Dial " + prefix + pin + "#");
    }

    static Reply vtu(VasServer.Call call) throws Exception {
        Agent agent = call.agent();
        if (agent == null) return Reply.error(401, "Invalid token");
        if (call.wrongPin(agent)) return Reply.ok(v1("55", "Incorrect PIN", null));
        String service = call.str("service");
        String network = network(service);
        if (network == null) return Reply.error(400, "Unknown service " + service);
        double amount;
        try {
            amount = Double.parseDouble(call.str("amount"));
        } catch (NumberFormatException e) {
            return Reply.error(400, "Invalid amount");
        }
        if (amount <= 0 || call.str("phone").isEmpty()) return Reply.error(400, "Invalid amount or phone number");
        boolean isPin = service.toUpperCase(Locale.ROOT).contains("PIN");
        Map<String, Object> tx = purchase(call, agent, isPin ? "AIRTIME PIN" : "AIRTIME", service, call.str("phone"),
                amount, call.str("paymentMethod"), call.str("clientReference"));
        if (tx == null) return Reply.ok(v1("51", insufficient(agent), null));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message", isPin ? network + " e-PIN issued" : network + " airtime of N" + call.str("amount") + " sent to " + call.str("phone"));
        data.put("reference", tx.get("reference"));
        data.put("sequence", tx.get("sequence"));
        data.put("date", tx.get("date"));
        data.put("amount", call.str("amount"));
        data.put("clientReference", call.str("clientReference"));
        if (isPin) {
            Map<String, String> pin = epin(network, amount);
            tx.put("pin", pin.get("pin"));
            tx.put("serial", pin.get("serial"));
            data.put("pin_data", pin);
        }
        return Reply.ok(v1("00", "Transaction Successful", data));
    }

    static Reply lookup(VasServer.Call call) {
        if (call.agent() == null) return Reply.error(401, "Invalid token");
        String network = network(call.str("service"));
        if (network == null) return Reply.error(400, "Unknown service " + call.str("service"));
        List<Map<String, String>> plans = new ArrayList<>();
        for (String[] plan : PLANS.get(network)) {
            plans.add(AgentRoutes.map("type", network, "tariff_id", plan[0], "code", plan[0], "duration", plan[2],
                    "value", plan[1], "description", plan[1], "amount", plan[3]));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("productCode", network + "DATA");
        data.put("data", plans);
        return Reply.ok(v1("00", "Successful", data));
    }

    static Reply subscribe(VasServer.Call call) throws Exception {
        Agent agent = call.agent();
        if (agent == null) return Reply.error(401, "Invalid token");
        if (call.wrongPin(agent)) return Reply.ok(v1("55", "Incorrect PIN", null));
        String[] plan = plan(call.str("service"), call.str("code"));
        if (plan == null || !call.str("productCode").equals(network(call.str("service")) + "DATA")) {
            return Reply.error(400, "Unknown data plan " + call.str("code"));
        }
        if (call.str("phone").isEmpty()) return Reply.error(400, "Invalid phone number");
        Map<String, Object> tx = purchase(call, agent, "DATA", call.str("service"), call.str("phone"),
                Double.parseDouble(plan[3]), call.str("paymentMethod"), call.str("clientReference"));
        if (tx == null) return Reply.ok(v1("51", insufficient(agent), null));
        tx.put("description", plan[1]);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("error", false);
        data.put("message", plan[1] + " sent to " + call.str("phone"));
        data.put("amount", plan[3]);
        data.put("reference", tx.get("reference"));
        data.put("sequence", tx.get("sequence"));
        data.put("date", tx.get("date"));
        data.put("description", plan[1]);
        // Answers the agent routes from the server's own agents and tokens, so no credential,
        // device or PIN is checked against any other system. On login an agent's first device is
        // accepted, and each other device must give the one-time code before it is added.
        // authenticate stores a random UUID token for the agent in the server's token map.
        data.put("responseCode", "00");
        return Reply.ok(v1("00", "Transaction Successful", data));
    }

    /** PurchaseAirtime / PurchaseAirtimePin: the agent is named by terminal_id (wallet) and user_id. */
    static Reply legacyAirtime(VasServer.Call call, boolean isPin) throws Exception {
        Agent agent = legacyAgent(call);
        if (agent == null) return Reply.ok(legacy(true, "Invalid wallet or user"));
        if (call.wrongPin(agent)) return Reply.ok(legacy(true, "Incorrect PIN"));
        String network = network(call.str("service"));
        if (network == null) return Reply.ok(legacy(true, "Unknown service " + call.str("service")));
        double amount;
        try {
            amount = Double.parseDouble(call.str("amount"));
        } catch (NumberFormatException e) {
            return Reply.ok(legacy(true, "Invalid amount"));
        }
        // The products and the five banks are constants, so the app always sees exactly these
        // lists.
        if (amount <= 0 || call.str("phone").isEmpty()) return Reply.ok(legacy(true, "Invalid amount or phone number"));
        Map<String, Object> tx = purchase(call, agent, isPin ? "AIRTIME PIN" : "AIRTIME", call.str("service"),
                call.str("phone"), amount, "cash", call.str("clientReference"));
        if (tx == null) return Reply.ok(legacy(true, insufficient(agent)));
        Map<String, Object> body = legacy(false, network + " airtime of N" + call.str("amount") + " sent to " + call.str("phone"));
        body.put("ref", tx.get("reference"));
        body.put("date", tx.get("date"));
        if (isPin) {
            Map<String, String> pin = epin(network, amount);
            pin.put("pin_ref", (String) tx.get("reference"));
            body.put("pin_data", pin);
            body.put("amount", call.str("amount"));
            body.put("transactionID", tx.get("sequence"));
            body.put("status", "APPROVED");
        } else {
            body.put("amount", true);
        }
        return Reply.ok(body);
    }

    static Agent legacyAgent(VasServer.Call call) {
        Agent agent = call.server.agents.get(call.str("user_id"));
        return agent != null && agent.wallet.equals(call.str("terminal_id")) ? agent : null;
    }

    static Map<String, Object> v1(String code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("responseCode", code);
        body.put("message", message);
        if (data != null) body.put("data", data);
        return body;
    }

    static Map<String, Object> legacy(boolean error, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("error", error);
        body.put("message", message);
        return body;
    }
}

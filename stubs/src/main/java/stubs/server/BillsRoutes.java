/*
 * Each server gets one instance from register, which stores it in a weak map that of() reads back,
 * seeds customers, plans and tariffs, and binds every route to an instance method. A validation
 * handler checks the account against customers and stores a deep copy of the request body under a
 * fresh product code. The matching payment handler looks that code up, takes the account and
 * service from the stored copy, works out the amount and calls pay. After a successful payment,
 * pay removes the code so it serves one payment. record debits the balance under the agent's lock
 * unless the call is paid by card, and adds the payment to the server's transaction list and to
 * this instance's list. The legacy electricity route uses no product code and finds the agent by
 * wallet instead.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavirex.stubs.cardhost.IsoHostStandIn;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.server.VasServer.Reply;

/**
 * Bills: cable TV (DSTV, GOTV, StarTimes), electricity (v1 and the legacy per-DISCO API) and Smile
 * internet. The server knows some smart cards, meters and Smile accounts; a validation hands out a
 * product code bound to what was validated, a payment debits the agent's wallet, electricity
 * prepaid payments issue a token and units, and every payment is kept in {@link #transactions}.
 * The v1 calls need the agent's API token and, when sent, a signature of their body (as transfers).
 */
public class BillsRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<VasServer, BillsRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    /** A customer the server knows: name, service (DSTV, GOTV, STARTIMES, SMILE or a DISCO code), address. */
    public static class Customer {
        public final String name, service, address;

        Customer(String name, String service, String address) {
            this.name = name;
            this.service = service;
            this.address = address;
        }
    }

    public final Map<String, Customer> customers = new ConcurrentHashMap<>();
    /** Plans by service: code -> {name, price in naira}. */
    public final Map<String, Map<String, Object[]>> plans = new ConcurrentHashMap<>();
    /** Naira per kWh by DISCO code. */
    public final Map<String, Double> tariffs = new ConcurrentHashMap<>();
    /** Recorded payments: agent, service, account, amount, status, reference, token, units. */
    public final List<Map<String, Object>> transactions = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, JsonObject> validations = new ConcurrentHashMap<>();

    public static BillsRoutes of(VasServer server) {
        return ALL.get(server);
    }

    static void register(VasServer server) {
        BillsRoutes bills = new BillsRoutes();
        ALL.put(server, bills);
        bills.customers.put("7012345678", new Customer("Ada Obi", "DSTV", ""));
        bills.customers.put("7023456789", new Customer("Bola Ade", "GOTV", ""));
        bills.customers.put("01234567890", new Customer("Chidi Eze", "STARTIMES", ""));
        bills.customers.put("45010000001", new Customer("Dayo Bello", "ikedc", "4 Allen Avenue, Ikeja"));
        bills.customers.put("04150000002", new Customer("Efe Okon", "ekedc", "3 Marina, Lagos"));
        bills.customers.put("62010000003", new Customer("Funke Ajayi", "aedc", "7 Wuse Close, Abuja"));
        bills.customers.put("04040000004", new Customer("Gbenga Lawal", "ibedc", "12 Ring Road, Ibadan"));
        bills.customers.put("1402000123", new Customer("Halima Musa", "SMILE", ""));
        bills.plan("DSTV", "COMPE36", "DStv Compact", 10500);
        bills.plan("DSTV", "PRWE36", "DStv Premium", 24500);
        bills.plan("GOTV", "GOTVMAX", "GOtv Max", 4850);
        bills.plan("GOTV", "GOLITE", "GOtv Lite", 1100);
        bills.plan("STARTIMES", "Nova", "daily:50 weekly:300 monthly:1200", 0);
        bills.plan("STARTIMES", "Basic", "daily:100 weekly:600 monthly:2100", 0);
        bills.plan("SMILE", "101", "1GB Bundle (7 days)", 1000);
        bills.plan("SMILE", "102", "5GB Bundle (30 days)", 4000);
        bills.tariffs.put("ikedc", 52.0);
        bills.tariffs.put("ekedc", 56.25);
        bills.tariffs.put("aedc", 50.0);
        bills.tariffs.put("ibedc", 62.5);
        server.route("POST", "v1/vas/cabletv/validation", bills::cableValidation);
        server.route("POST", "v1/vas/cabletv/subscription", bills::cableSubscription);
        server.route("POST", "v1/vas/electricity/validation", bills::meterValidation);
        server.route("POST", "v1/vas/electricity/payment", bills::electricityPayment);
        server.route("POST", "v1/vas/internet/validation", bills::smileValidation);
        server.route("POST", "v1/vas/internet/bundles", bills::smileBundles);
        server.route("POST", "v1/vas/internet/subscription", bills::smileSubscription);
        for (String disco : new String[]{"abuja", "portharcourt", "ibadan", "ikeja", "enugu", "eko"}) {
            server.route("POST", "vas/legacy/electricity/" + disco, bills::legacyElectricity);
        }
    }

    void plan(String service, String code, String name, int price) {
        plans.computeIfAbsent(service, s -> new LinkedHashMap<>()).put(code, new Object[]{name, price});
    }

    // ---- cable TV
    Reply cableValidation(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        boolean startimes = call.body.has("smartCardCode");
        String card = call.str(startimes ? "smartCardCode" : "account");
        String service = startimes ? "STARTIMES" : call.str("service");
        Customer customer = customers.get(card);
        if (customer == null || !customer.service.equals(service)) return refuse("Invalid smart card number " + card);
        Map<String, Object> data = map("name", customer.name, "responseCode", "00", "message", "Successful",
                "error", false, "productCode", remember(call.body, card, service));
        List<Map<String, Object>> bouquets = new ArrayList<>();
        for (Map.Entry<String, Object[]> plan : plans.get(service).entrySet()) {
            if (startimes) {
                Map<String, Object> cycles = new LinkedHashMap<>();
                for (String cycle : ((String) plan.getValue()[0]).split(" ")) {
                    cycles.put(cycle.split(":")[0], Integer.parseInt(cycle.split(":")[1]));
                }
                bouquets.add(map("name", plan.getKey(), "cycles", cycles));
            } else {
                bouquets.add(map("code", plan.getKey(), "name", plan.getValue()[0],
                        "amount", String.valueOf(plan.getValue()[1]), "description", plan.getValue()[0]));
            }
        }
        data.put("bouquets", bouquets);
        data.put(startimes ? "bouquet" : "bouquetCode", bouquets.isEmpty() ? "" : bouquets.get(0).get(startimes ? "name" : "code"));
        data.put("smartCardCode", card);
        return Reply.ok(map("responseCode", "00", "message", "Successful", "data", data));
    }

    Reply cableSubscription(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        Agent agent = call.agent();
        if (call.wrongPin(agent)) return refuse("Incorrect PIN");
        JsonObject validation = validations.get(call.str("productCode"));
        if (validation == null) return refuse("Unknown product code; validate the smart card first");
        String service = validation.get("_service").getAsString();
        String card = validation.get("_account").getAsString();
        double amount;
        String bouquet;
        if (call.body.has("code")) {
            Object[] plan = plans.get(service).get(call.str("code"));
            if (plan == null) return refuse("Unknown plan " + call.str("code"));
            amount = (Integer) plan[1];
            bouquet = (String) plan[0];
        } else if (call.body.has("cycle")) {
            Object[] plan = plans.get(service).get(call.str("bouquet"));
            String prices = plan == null ? "" : (String) plan[0];
            int at = prices.indexOf(call.str("cycle") + ":");
            if (at < 0) return refuse("Unknown bundle " + call.str("bouquet") + " " + call.str("cycle"));
            amount = Integer.parseInt(prices.substring(at).split("[: ]")[1]);
            bouquet = call.str("bouquet");
        } else {
            amount = Double.parseDouble(call.str("amount").isEmpty() ? "0" : call.str("amount"));
            bouquet = "Top-up";
            if (amount <= 0) return refuse("Invalid amount");
        }
        return pay(agent, service, card, amount, call, map("STARTIMES".equals(service) ? "bouquet" : "bouquetName", bouquet, "name", customers.get(card).name,
                "smartCardCode", card, "amount", String.valueOf(amount)));
    }

    // ---- electricity (v1)
    Reply meterValidation(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        String meter = call.str("meterNo");
        Customer customer = customers.get(meter);
        if (customer == null || !customer.service.equals(call.str("service"))) {
            return new Reply(400, map("responseCode", "10", "message", "Invalid meter number",
                    "data", map("description", "Meter " + meter + " is not registered with " + call.str("service"))));
        }
        return Reply.ok(map("responseCode", "00", "message", "Successful", "data", map("name", customer.name,
                "address", customer.address, "meterNumber", meter, "error", false, "responseCode", "00",
                "tariff", tariffs.get(customer.service) + "/kWh", "productCode", remember(call.body, meter, customer.service))));
    }

    Reply electricityPayment(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        Agent agent = call.agent();
        if (call.wrongPin(agent)) return refuse("Incorrect PIN");
        JsonObject validation = validations.get(call.str("productCode"));
        if (validation == null || !validation.get("_service").getAsString().equals(call.str("service"))) {
            return refuse("Unknown product code; validate the meter first");
        }
        String meter = validation.get("_account").getAsString();
        double amount = Double.parseDouble(validation.get("amount").getAsString());
        Map<String, Object> data = electricity(customers.get(meter), meter, amount, validation.get("accountType").getAsString());
        return pay(agent, call.str("service"), meter, amount, call, data);
    }

    /** Token and units of a payment: prepaid meters get a 20-digit token and amount / tariff kWh. */
    Map<String, Object> electricity(Customer customer, String meter, double amount, String accountType) {
        Map<String, Object> data = map("name", customer.name, "address", customer.address, "account", meter, "type", accountType);
        if (!"postpaid".equalsIgnoreCase(accountType)) {
            StringBuilder token = new StringBuilder();
            for (int i = 0; i < 20; i++) token.append(RANDOM.nextInt(10));
            data.put("token", token.toString().replaceAll("(\\d{4})(?!$)", "$1-"));
            data.put("units", String.format("%.2f", amount / tariffs.getOrDefault(customer.service, 50.0)));
        }
        return data;
    }

    // ---- electricity (legacy per-DISCO API): the agent comes from the wallet / terminal id in the body
    Reply legacyElectricity(VasServer.Call call) throws Exception {
        String wallet = call.str(call.body.has("wallet") ? "wallet" : "terminal_id");
        Agent agent = null;
        for (Agent a : call.server.agents.values()) if (a.wallet.equals(wallet)) agent = a;
        String meter = call.str(call.body.has("meterNo") ? "meterNo" : call.body.has("meter") ? "meter" : "account");
        Customer customer = customers.get(meter);
        double amount = Double.parseDouble(call.str("amount").isEmpty() ? "0" : call.str("amount"));
        String type = call.str("meterType").equals("2") || call.str("type").equals("postpaid") || call.str("service").equals("postpaid")
                || call.str("accountType").equals("postpaid") ? "postpaid" : "prepaid";
        String message = agent == null ? "Unknown wallet" : call.wrongPin(agent) ? "Incorrect PIN" : customer == null ? "Invalid meter number " + meter
                : amount <= 0 ? "Invalid amount" : amount > agent.balance ? "Insufficient balance" : null;
        if (message != null) return Reply.ok(map("error", true, "message", message, "description", message));
        Map<String, Object> data = electricity(customer, meter, amount, type);
        Map<String, Object> reply = record(call, agent, customer.service, meter, amount, data);
        reply.putAll(data);
        reply.putAll(map("error", false, "status", 1, "message", "Transaction Successful", "description", "Transaction Successful",
                "payer", customer.name, "customerMeterNumber", meter, "account_type", type, "amountPaid", String.valueOf(amount * 100),
                "amount", String.valueOf(amount), "unit_value", data.getOrDefault("units", ""), "unit", data.getOrDefault("units", ""),
                "tokenDetailsKWH", data.getOrDefault("units", ""), "tokenDetailsAmount", String.valueOf(amount),
                "tariff", tariffs.get(customer.service) + "/kWh", "ref", reply.get("reference"),
                "transactionID", reply.get("sequence"), "date", new java.util.Date().toString(), "paymentDate", new java.util.Date().toString(),
                "details", java.util.Arrays.asList(map("AMOUNT", String.format("%.2f", amount / 1.075)), map("AMOUNT", String.format("%.2f", amount - amount / 1.075)))));
        return Reply.ok(reply);
    }

    // ---- Smile internet
    Reply smileValidation(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        Customer customer = customers.get(call.str("account"));
        if (customer == null || !"SMILE".equals(customer.service)) return new Reply(400, map("responseCode", "10", "message", "Invalid Smile account " + call.str("account")));
        return Reply.ok(map("responseCode", "00", "message", "Successful", "data", map("customerName", customer.name,
                "productCode", remember(call.body, call.str("account"), "SMILE"))));
    }

    Reply smileBundles(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        if (!customers.containsKey(call.str("account"))) return new Reply(400, map("responseCode", "10", "message", "Invalid Smile account"));
        List<Map<String, Object>> bundles = new ArrayList<>();
        for (Map.Entry<String, Object[]> plan : plans.get("SMILE").entrySet()) {
            bundles.add(map("code", Integer.parseInt(plan.getKey()), "name", plan.getValue()[0], "price", plan.getValue()[1],
                    "displayPrice", plan.getValue()[1], "fee", 0, "validity", ((String) plan.getValue()[0]).replaceAll(".*\\((.*)\\)", "$1")));
        }
        return Reply.ok(map("responseCode", "00", "message", "Successful", "data", map("error", false, "bundles", bundles)));
    }

    Reply smileSubscription(VasServer.Call call) throws Exception {
        Reply refused = TransferRoutes.refuse(call);
        if (refused != null) return refused;
        Agent agent = call.agent();
        if (call.wrongPin(agent)) return refuse("Incorrect PIN");
        JsonObject validation = validations.get(call.str("productCode"));
        if (validation == null) return refuse("Unknown product code; validate the account first");
        double amount;
        if ("topup".equals(call.str("type"))) {
            amount = Double.parseDouble(call.str("amount").isEmpty() ? "0" : call.str("amount"));
            if (amount <= 0) return refuse("Invalid amount");
        } else {
            Object[] bundle = plans.get("SMILE").get(call.str("code"));
            if (bundle == null) return refuse("Unknown bundle " + call.str("code"));
            amount = (Integer) bundle[1];
        }
        return pay(agent, "SMILE", validation.get("_account").getAsString(), amount, call, map("error", false));
    }

    // ---- shared
    /** Keeps what was validated under a new product code, which the payment then names. */
    private String remember(JsonObject request, String account, String service) {
        String code = "PC" + UUID.randomUUID().toString().replace("-", "").substring(0, 12).toUpperCase();
        JsonObject copy = request.deepCopy();
        copy.addProperty("_account", account);
        copy.addProperty("_service", service);
        validations.put(code, copy);
        return code;
    }

    /**
     * Debits the wallet and records the payment, or declines an amount over the balance (51). A
     * request the card host sends for a card payment (its journal in the "card" header) is paid
     * by that card instead, once the card host confirms the approval and its amount.
     */
    private Reply pay(Agent agent, String service, String account, double amount, VasServer.Call call, Map<String, Object> data) {
        String card = call.header("card");
        if (card != null && !IsoHostStandIn.claimVasPayment(new JsonParser().parse(card).getAsJsonObject().get("rrn").getAsString(), Math.round(amount * 100))) {
            return refuse("No card payment approved for this amount");
        }
        if (!call.paidByCard() && amount > agent.balance) {
            data.put("error", true);
            return Reply.ok(map("responseCode", "51", "message", "Insufficient balance", "data", data));
        }
        data.putAll(record(call, agent, service, account, amount, data));
        data.put("clientReference", call.str("clientReference"));
        data.put("error", false);
        data.put("responseCode", "00");
        validations.remove(call.str("productCode"));
        return Reply.ok(map("responseCode", "00", "message", "Transaction Successful", "data", data));
    }

    private Map<String, Object> record(VasServer.Call call, Agent agent, String service, String account, double amount, Map<String, Object> data) {
        Transaction shared;
        synchronized (agent) {
            if (!call.paidByCard()) agent.balance -= amount;
            shared = new Transaction(agent, service.matches("DSTV|GOTV|STARTIMES") ? "CABLETV" : "SMILE".equals(service) ? "INTERNET" : "ELECTRICITY", "debit", amount);
        }
        if (call.paidByCard()) shared.paymentMethod = "card";
        shared.biller = service;
        shared.beneficiary = account;
        shared.phone = call.str(call.body.has("phone") ? "phone" : "customerPhoneNumber");
        shared.clientReference = call.str("clientReference");
        if (service.matches("DSTV|GOTV|STARTIMES")) shared.category = "TV";
        shared.details.putAll(data);
        call.server.transactions.add(shared);
        Map<String, Object> reference = map("reference", shared.reference,
                "externalReference", UUID.randomUUID().toString(), "sequence", shared.sequence);
        Map<String, Object> transaction = map("agent", agent.userId, "service", service, "account", account, "amount", amount,
                "status", "APPROVED", "token", data.getOrDefault("token", ""), "units", data.getOrDefault("units", ""));
        transaction.putAll(reference);
        transactions.add(transaction);
        return reference;
    }

    private static Reply refuse(String message) {
        return new Reply(400, map("responseCode", "10", "message", message, "data", map("error", true, "message", message)));
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}

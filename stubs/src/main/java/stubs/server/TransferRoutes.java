/*
 * Serves the transfer, withdrawal, JAMB, LCC toll and NQR routes registered on a VasServer, which
 * register seeds with sample bank accounts, candidates, prices and toll accounts. Validation and
 * lookup routes store a state map under a random product code, holding the kind, agent, amount and
 * fee. The matching payment route reads that state back, checks its kind, and then either debits
 * the caller's wallet under a lock on the agent or, for card payments, only records the payment.
 * Every recorded payment is kept both in transactions and in the server's shared transactions. For
 * NQR, a generated code is first scan-validated, which issues a scan product code; paying it
 * debits the payer, then credits the merchant for a fixed code or settles a dynamic one, which
 * nqrStatus reports once paid.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static stubs.server.VasServer.Reply;

/**
 * Transfer to bank accounts, cash withdrawal, JAMB e-PINs, LCC tolls and NQR codes. The server knows
 * bank accounts with their names, JAMB candidates, LCC toll accounts and the QR codes it issued;
 * lookups hand out a product code that the payment then names, payments debit the agent's wallet
 * (amount plus fee) and every payment is kept in {@link #transactions} and in the server's shared
 * transactions, which the history and requery endpoints answer from.
 */
public class TransferRoutes {
    /** Bank code + ":" + account number -> account name. */
    public final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** JAMB confirmation code -> {first, middle, surname, phone}. */
    public final Map<String, String[]> candidates = new ConcurrentHashMap<>();
    /** JAMB service -> price in naira. */
    public final Map<String, Integer> jambPrices = new ConcurrentHashMap<>();
    /** JAMB confirmation code -> the PIN sold for it. */
    public final Map<String, String> jambPins = new ConcurrentHashMap<>();
    /** LCC toll account -> {first name, last name}. */
    public final Map<String, String[]> lccAccounts = new ConcurrentHashMap<>();
    /** Issued QR codes by QR text, and by client reference. */
    public final Map<String, QrCode> codes = new ConcurrentHashMap<>();
    /** Each payment made: agent, service, amount, fee, reference, status. */
    public final List<Map<String, Object>> transactions = new ArrayList<>();

    private static final Map<VasServer, TransferRoutes> SERVERS = new java.util.WeakHashMap<>();
    private final Map<String, Map<String, Object>> lookups = new ConcurrentHashMap<>();
    private final AtomicLong sequence = new AtomicLong(100000);
    private VasServer server;

    /** A QR code the server issued; paid once a customer pays it through scan/payment. */
    public static class QrCode {
        public String qrCode, clientReference, productCode, vasService, type, merchant, subMerchant;
        public Agent agent;
        public double amount, fee;
        public boolean paid;
        public JsonObject paymentData;
        public Map<String, Object> payment;
    }

    public static TransferRoutes register(VasServer server) {
        TransferRoutes r = new TransferRoutes();
        for (String[] a : new String[][]{{"058", "0123456789", "ADAEZE OKAFOR"}, {"057", "2012345678", "MUSA IBRAHIM"},
                {"033", "1023456789", "TUNDE BAKARE"}, {"101", "5001234567", "GRACE ETIM"}}) {
            r.accounts.put(a[0] + ":" + a[1], a[2]);
        }
        r.jambPrices.put("UTME", 4700);
        r.jambPrices.put("DE", 4700);
        r.candidates.put("10203040", new String[]{"CHIOMA", "ADA", "NWOSU", "08031234567"});
        r.candidates.put("50607080", new String[]{"IBRAHIM", "", "SULE", "08059876543"});
        r.lccAccounts.put("LCC1001", new String[]{"FEMI", "ADEYEMI"});
        r.lccAccounts.put("LCC2002", new String[]{"NGOZI", "EZE"});
        r.server = server;
        SERVERS.put(server, r);
        server.route("POST", "v1/vas/vicebanking/transfer/validation", r::transferValidation);
        server.route("POST", "v1/vas/vicebanking/transfer/payment", r::transferPayment);
        server.route("POST", "v1/vas/vicebanking/withdrawal/validation", c -> r.withdrawalValidation(c, "withdrawal"));
        server.route("POST", "v1/vas/nqr/withdrawal/validate", c -> r.withdrawalValidation(c, "nqrwithdrawal"));
        server.route("POST", "v1/vas/nqr/funding/validate", c -> r.withdrawalValidation(c, "nqrfunding"));
        server.route("POST", "v1/vas/vicebanking/withdrawal/payment", r::withdrawalPayment);
        server.route("POST", "v1/jamb/service/lookup", r::jambLookup);
        server.route("POST", "v1/jamb/candidate/validate", r::jambCandidate);
        server.route("POST", "v1/jamb/pin/purchase", r::jambPurchase);
        server.route("POST", "v1/jamb/transaction/requery", r::jambRequery);
        server.route("POST", "v1/vas/lcc/validation", r::lccValidation);
        server.route("POST", "v1/vas/lcc/payment", r::lccPayment);
        server.route("POST", "v1/vas/nqr/code/generate", r::nqrGenerate);
        server.route("POST", "v1/vas/nqr/transaction/status", r::nqrStatus);
        server.route("POST", "v1/vas/nqr/scan/validate", r::nqrScanValidate);
        server.route("POST", "v1/vas/nqr/scan/payment", r::nqrScanPayment);
        return r;
    }

    /** The routes (and state) registered on a server. */
    public static synchronized TransferRoutes of(VasServer server) {
        return SERVERS.get(server);
    }

    /**
     * Refuses a call without a valid API token, or whose "signature" header is not the SHA-512 (hex)
     * of its body, as the app's network.Util computes it.
     */
    static Reply refuse(VasServer.Call c) throws Exception {
        if (c.agent() == null) return Reply.error(401, "Invalid token");
        String signature = c.header("signature");
        if (signature == null) return null;
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-512").digest(VasServer.GSON.toJson(c.body).getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equalsIgnoreCase(signature) ? null : Reply.error(401, "Invalid signature");
    }

    /** The fee of a bank transfer: 10 up to 5,000, 25 up to 50,000, else 50 naira. */
    static double transferFee(double amount) {
        return amount <= 5000 ? 10 : amount <= 50000 ? 25 : 50;
    }

    /** The fee of a withdrawal: 0.5% of the amount, at most 100 naira. */
    static double withdrawalFee(double amount) {
        return Math.min(100, Math.round(amount * 0.5) / 100.0);
    }

    Reply transferValidation(VasServer.Call c) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        double amount = amount(c.str("amount"));
        String name = accounts.get(c.str("bankCode") + ":" + c.str("accountNo"));
        if (name == null) return failure(400, "Account number " + c.str("accountNo") + " could not be found at this bank");
        if (amount <= 0) return failure(400, "Invalid amount");
        double fee = transferFee(amount);
        if (amount + fee > agent.balance) return failure(400, "Insufficient balance");
        Map<String, Object> data = lookup(agent, "transfer", amount, fee);
        data.put("name", name);
        data.put("account", c.str("accountNo"));
        data.put("vendorBankCode", c.str("bankCode"));
        data.put("amountSettled", amount);
        data.put("amountToDebit", (int) Math.round(amount + fee));
        return ok(data, "Account name: " + name);
    }

    Reply transferPayment(VasServer.Call c) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        if (c.wrongPin(agent)) return failure(400, "Incorrect PIN");
        Map<String, Object> lookup = lookups.get(c.str("productCode"));
        if (lookup == null || !"transfer".equals(lookup.get("kind")) || lookup.get("agent") != agent) {
            return failure(400, "Unknown product code; validate the account first");
        }
        double amount = (Double) lookup.get("amount"), fee = (Double) lookup.get("fee");
        Map<String, Object> data = debit(c, agent, "TRANSFER", amount, fee, String.valueOf(field(lookup, "account")));
        if (data == null) return failure(400, "Insufficient balance");
        lookups.remove(c.str("productCode"));
        data.put("account", field(lookup, "account"));
        data.put("vendorBankCode", field(lookup, "vendorBankCode"));
        data.put("bankName", OnboardingRoutes.bankName(String.valueOf(field(lookup, "vendorBankCode"))));
        data.put("name", field(lookup, "name"));
        data.put("narration", c.str("narration"));
        data.put("amount", amount);
        data.put("SessionID", "0000" + data.get("sequence"));
        data.put("PaymentReference", data.get("reference"));
        data.put("pending", false);
        return ok(data, "Transfer to " + field(lookup, "name") + " successful");
    }

    Reply withdrawalValidation(VasServer.Call c, String kind) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        double amount = amount(c.str("amount"));
        if (amount <= 0) return failure(400, "Invalid amount");
        double fee = withdrawalFee(amount);
        Map<String, Object> data = lookup(agent, kind, amount - fee, fee);
        data.put("amountToDebit", String.valueOf(amount));
        data.put("amountSettled", String.valueOf(amount - fee));
        data.put("percentageFee", "0.5");
        data.put("convenienceFee", String.valueOf(fee));
        data.put("name", agent.userId);
        data.put("beneficiaryName", agent.userId);
        return ok(data, "Customer pays " + amount + ", wallet receives " + (amount - fee));
    }

    /** A card withdrawal the card host approved: the agent's wallet receives the amount less the fee. */
    Reply withdrawalPayment(VasServer.Call c) throws Exception {
        Map<String, Object> lookup = lookups.remove(c.str("productCode"));
        if (lookup == null || !"withdrawal".equals(lookup.get("kind"))) return failure(400, "Unknown product code");
        Agent agent = (Agent) lookup.get("agent");
        double settled = (Double) lookup.get("amount");
        agent.balance += settled;
        Map<String, Object> data = record(agent, c.str("clientReference"), "WITHDRAWAL", settled, (Double) lookup.get("fee"), agent.wallet, c.str("customerPhoneNumber"));
        data.put("amountSettled", String.valueOf(settled));
        data.put("beneficiaryName", agent.userId);
        data.put("beneficiaryWallet", agent.wallet);
        return ok(data, "Withdrawal successful");
    }

    Reply jambLookup(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        String service = null;
        for (String name : jambPrices.keySet()) {
            if (c.str("service").toUpperCase().contains(name)) service = name;
        }
        if (service == null) return failure(400, "Unknown JAMB service " + c.str("service"));
        int price = jambPrices.get(service);
        Map<String, Object> inner = new LinkedHashMap<>();
        inner.put("product", "JAMB " + service + " e-PIN");
        inner.put("sellingPrice", String.valueOf(price));
        inner.put("service", c.str("service"));
        inner.put("type", "jamb");
        Map<String, Object> data = lookup(c.agent(), "jamb:" + service, price, 0);
        data.put("data", inner);
        data.put("date", now());
        data.put("status", 1);
        return ok(data, "JAMB " + service + " e-PIN costs N" + price + ". Proceed to validate the candidate");
    }

    Reply jambCandidate(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        String[] who = candidates.get(c.str("confirmationCode"));
        if (who == null) return failure(400, "Invalid confirmation code " + c.str("confirmationCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("confirmationCode", c.str("confirmationCode"));
        data.put("date", now());
        data.put("detail", candidate(who, null));
        data.put("error", false);
        data.put("message", "Candidate found");
        data.put("responseCode", "00");
        data.put("response_code", "00");
        data.put("status", 1);
        data.put("type", "jamb");
        return ok(data, "Candidate: " + who[0] + " " + who[1] + " " + who[2]);
    }

    Reply jambPurchase(VasServer.Call c) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        if (c.wrongPin(agent)) return failure(400, "Incorrect PIN");
        Map<String, Object> lookup = lookups.get(c.str("productCode"));
        String[] who = candidates.get(c.str("confirmationCode"));
        if (lookup == null || !String.valueOf(lookup.get("kind")).startsWith("jamb")) return failure(400, "Unknown product code; check the service first");
        if (who == null) return failure(400, "Invalid confirmation code");
        if (jambPins.containsKey(c.str("confirmationCode"))) return failure(400, "A PIN was already bought for this candidate; requery it");
        double price = (Double) lookup.get("amount");
        boolean card = c.paidByCard();
        Map<String, Object> data = card ? record(agent, c.str("clientReference"), "JAMB", price, 0, c.str("confirmationCode"), c.str("customerPhoneNumber"))
                : debit(c, agent, "JAMB", price, 0, c.str("confirmationCode"));
        if (data == null) return failure(400, "Insufficient balance");
        String pin = String.format("%012d", Math.abs(UUID.randomUUID().getMostSignificantBits()) % 1_000_000_000_000L);
        jambPins.put(c.str("confirmationCode"), pin);
        data.put("amount", String.valueOf((int) price));
        data.put("client_id", agent.wallet);
        data.put("ref", data.get("reference"));
        data.put("detail", candidate(who, pin));
        data.put("type", "jamb");
        return ok(data, "JAMB e-PIN purchase successful");
    }

    Reply jambRequery(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        String[] who = candidates.get(c.str("confirmationCode"));
        String pin = jambPins.get(c.str("confirmationCode"));
        if (who == null || pin == null) return failure(404, "No PIN was bought for confirmation code " + c.str("confirmationCode"));
        if (!who[3].equals(c.str("customerPhoneNumber"))) return failure(400, "Phone number does not match the candidate's");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", now());
        data.put("detail", candidate(who, pin));
        data.put("error", false);
        data.put("message", "PIN found");
        data.put("responseCode", "00");
        data.put("response_code", "00");
        data.put("sequence", String.valueOf(sequence.incrementAndGet()));
        data.put("reference", "JR" + sequence.get());
        data.put("status", 1);
        data.put("type", "jamb");
        return ok(data, "JAMB PIN requery successful");
    }

    Reply lccValidation(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        String[] who = lccAccounts.get(c.str("account"));
        if (who == null) return failure(400, "LCC account " + c.str("account") + " not found");
        Map<String, Object> data = lookup(c.agent(), "lcc", 0, 0);
        data.put("custReference", c.str("account"));
        data.put("firstName", who[0]);
        data.put("lastName", who[1]);
        data.put("message", "Account belongs to " + who[0] + " " + who[1]);
        return ok(data, "Account validated");
    }

    Reply lccPayment(VasServer.Call c) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        if (c.wrongPin(agent)) return failure(400, "Incorrect PIN");
        Map<String, Object> lookup = lookups.get(c.str("productCode"));
        if (lookup == null || !"lcc".equals(lookup.get("kind"))) return failure(400, "Unknown product code; validate the account first");
        double amount = amount(c.str("amount"));
        if (amount <= 0) return failure(400, "Invalid amount");
        boolean card = c.paidByCard();
        String account = String.valueOf(field(lookup, "custReference"));
        Map<String, Object> data = card ? record(agent, c.str("clientReference"), "LCC", amount, 0, account, c.str("customerPhoneNumber")) : debit(c, agent, "LCC", amount, 0, account);
        if (data == null) return failure(400, "Insufficient balance");
        lookups.remove(c.str("productCode"));
        data.put("account", field(lookup, "custReference"));
        data.put("amount", (int) amount);
        data.put("channel", "MOBILE");
        data.put("name", c.str("customerName"));
        data.put("description", "LCC toll top-up");
        data.put("receipt_no", "LCC" + data.get("sequence"));
        data.put("transactionID", data.get("reference"));
        data.put("paymentLogID", data.get("sequence"));
        return ok(data, "Toll payment successful");
    }

    Reply nqrGenerate(VasServer.Call c) throws Exception {
        Agent agent = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        QrCode code = new QrCode();
        code.agent = agent;
        code.type = c.str("codeType");
        code.merchant = agent.userId;
        code.subMerchant = agent.wallet;
        Map<String, Object> data = new LinkedHashMap<>();
        if ("fixed".equals(code.type)) {
            for (QrCode old : codes.values()) {
                if (old.agent == agent && "fixed".equals(old.type)) code = old;
            }
            if (code.qrCode == null) {
                code.clientReference = "FX" + sequence.incrementAndGet();
                code.qrCode = qrText(code, 0);
            }
            data.put("orderNo", code.clientReference);
        } else if ("dynamic".equals(code.type)) {
            JsonElement payment = c.body.get("paymentData");
            code.paymentData = payment != null && payment.isJsonObject() ? payment.getAsJsonObject() : new JsonObject();
            String ref = code.paymentData.has("clientReference") ? code.paymentData.get("clientReference").getAsString() : "";
            code.clientReference = ref.isEmpty() ? "NQ" + sequence.incrementAndGet() : ref;
            code.vasService = c.str("vasService");
            code.amount = amount(c.str("amount"));
            if (code.amount <= 0) return failure(400, "Invalid amount");
            Map<String, Object> funding = code.paymentData.has("productCode") ? lookups.get(code.paymentData.get("productCode").getAsString()) : null;
            if (funding != null && "nqrfunding".equals(funding.get("kind"))) {
                // a wallet funding code: the payer pays the looked-up amount, of which the lookup's fee is kept
                code.fee = (Double) funding.get("fee");
                code.amount = (Double) funding.get("amount");
            } else code.fee = Math.min(50, Math.round(code.amount) / 100.0);
            code.productCode = UUID.randomUUID().toString();
            code.qrCode = qrText(code, code.amount + code.fee);
            data.put("productCode", code.productCode);
            data.put("convenienceFee", String.valueOf(code.fee));
            data.put("totalAmount", String.valueOf(code.amount + code.fee));
        } else {
            return failure(400, "Unknown code type " + code.type);
        }
        codes.put(code.qrCode, code);
        codes.put(code.clientReference, code);
        data.put("error", false);
        data.put("clientReference", code.clientReference);
        data.put("message", "QR code generated");
        data.put("qrCode", code.qrCode);
        data.put("subMerchantNo", agent.wallet);
        data.put("responseCode", "00");
        return ok(data, "QR code generated");
    }

    /** Pending until a customer paid the code; then "00" with the payment's data. */
    Reply nqrStatus(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        QrCode code = codes.get(c.str("clientReference"));
        if (code == null || !c.str("productCode").equals(code.productCode)) return failure(404, "No QR code with this reference");
        if (!code.paid) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("data", map("clientReference", code.clientReference, "qrCode", code.qrCode, "message", "Awaiting payment", "error", true));
            body.put("message", "Transaction pending: the customer has not paid yet");
            body.put("responseCode", "09");
            return Reply.ok(body);
        }
        return ok(code.payment, "Transaction approved");
    }

    Reply nqrScanValidate(VasServer.Call c) throws Exception {
        Reply refused = refuse(c);
        if (refused != null) return refused;
        QrCode code = codes.get(c.str("qr_code"));
        if (code == null) return failure(400, "Invalid QR code");
        if (code.paid) return failure(400, "This QR code has been paid");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("date", now());
        data.put("error", false);
        data.put("merchant_name", code.merchant);
        data.put("message", "Valid QR code");
        data.put("sub_merchant_name", code.subMerchant);
        data.put("merchant_no", code.agent.wallet);
        data.put("sub_merchant_no", code.agent.wallet);
        data.put("qr_type", code.type);
        data.put("qr_category", "fixed".equals(code.type) ? "static" : "dynamic");
        data.put("dynamic_order_no", code.clientReference);
        data.put("amount", "fixed".equals(code.type) ? "" : String.valueOf(code.amount + code.fee));
        data.put("qr_code", code.qrCode);
        data.put("responseCode", true);
        String productCode = UUID.randomUUID().toString();
        Map<String, Object> lookup = new LinkedHashMap<>();
        lookup.put("kind", "scan");
        lookup.put("code", code);
        lookups.put(productCode, lookup);
        data.put("productCode", productCode);
        return ok(data, "Valid QR code");
    }

    /** The payer's wallet pays the code: a dynamic code for its amount, a fixed one for the amount given. */
    Reply nqrScanPayment(VasServer.Call c) throws Exception {
        Agent payer = c.agent();
        Reply refused = refuse(c);
        if (refused != null) return refused;
        if (c.wrongPin(payer)) return failure(400, "Incorrect PIN");
        Map<String, Object> lookup = lookups.get(c.str("productCode"));
        if (lookup == null || !"scan".equals(lookup.get("kind"))) return failure(400, "Unknown product code; validate the QR code first");
        QrCode code = (QrCode) lookup.get("code");
        if (code.paid) return failure(400, "This QR code has been paid");
        double total = "fixed".equals(code.type) ? amount(c.str("amount")) : code.amount + code.fee;
        if (total <= 0) return failure(400, "Invalid amount");
        Map<String, Object> data = debit(c, payer, "NQR", total, 0, code.agent.wallet);
        if (data == null) return failure(400, "Insufficient balance");
        lookups.remove(c.str("productCode"));
        data.put("order_no", code.clientReference);
        data.put("session_id", "NQR" + data.get("sequence"));
        data.put("beneficiary_account_name", code.merchant);
        data.put("beneficiary_account_number", code.agent.wallet);
        data.put("amount_paid", String.valueOf(total));
        data.put("payment_reference", data.get("reference"));
        data.put("narration", "NQR payment to " + code.merchant);
        if ("fixed".equals(code.type)) {
            code.agent.balance += total;
        } else {
            settle(code);
        }
        return ok(data, "Payment successful");
    }

    /**
     * A paid dynamic code: wallet funding and withdrawal credit the agent's wallet with what their
     * lookup settled (the amount less its fee),
     * a VAS sold by NQR is recorded with the payment data it was issued for.
     */
    private void settle(QrCode code) {
        code.paid = true;
        String service = code.vasService == null ? "" : code.vasService;
        boolean credit = service.toLowerCase().contains("withdrawal") || service.toLowerCase().contains("fund");
        Map<String, Object> lookup = code.paymentData.has("productCode") ? lookups.remove(code.paymentData.get("productCode").getAsString()) : null;
        double settled = credit && lookup != null ? (Double) lookup.get("amount") : code.amount;
        if (credit) code.agent.balance += settled;
        Map<String, Object> data = record(code.agent, code.clientReference, service.isEmpty() ? "NQR" : service, settled, code.fee, code.clientReference, "");
        for (Map.Entry<String, JsonElement> e : code.paymentData.entrySet()) {
            if (!data.containsKey(e.getKey()) && e.getValue().isJsonPrimitive()) data.put(e.getKey(), e.getValue().getAsString());
        }
        data.put("amount", String.valueOf(code.amount));
        data.put("convenienceFee", String.valueOf(code.fee));
        data.put("paymentMethod", "NQR");
        code.payment = data;
    }

    /** Debits amount + fee from the agent; null when the balance is short. */
    private Map<String, Object> debit(VasServer.Call c, Agent agent, String service, double amount, double fee, String beneficiary) {
        synchronized (agent) {
            if (amount + fee > agent.balance) return null;
            agent.balance -= amount + fee;
        }
        return record(agent, c.str("clientReference"), service, amount, fee, beneficiary, c.str("customerPhoneNumber"));
    }

    /**
     * Keeps a payment here and in the server's shared transactions (a credit for withdrawals and
     * funding); its answer data, which the caller completes, is the shared transaction's details.
     */
    private Map<String, Object> record(Agent agent, String clientReference, String service, double amount, double fee, String beneficiary, String phone) {
        String product = service.toUpperCase();
        Transaction shared = new Transaction(agent, product, product.contains("WITHDRAWAL") || product.contains("FUND") ? "credit" : "debit", amount);
        shared.clientReference = clientReference;
        shared.beneficiary = beneficiary;
        shared.biller = product;
        shared.phone = phone;
        if (product.matches("TRANSFER|WITHDRAWAL")) shared.category = "vicebanking";
        Map<String, Object> data = shared.details;
        data.put("error", false);
        data.put("message", "Approved");
        data.put("responseCode", "00");
        data.put("clientReference", clientReference);
        data.put("reference", shared.reference);
        data.put("sequence", shared.sequence);
        data.put("date", now());
        data.put("convenienceFee", String.valueOf(fee));
        Map<String, Object> tx = new LinkedHashMap<>();
        tx.put("agent", agent.userId);
        tx.put("service", service);
        tx.put("amount", amount);
        tx.put("fee", fee);
        tx.put("reference", data.get("reference"));
        tx.put("clientReference", clientReference);
        tx.put("status", "APPROVED");
        tx.put("date", data.get("date"));
        synchronized (transactions) {
            transactions.add(tx);
        }
        server.transactions.add(shared);
        return data;
    }

    /** A lookup's reply data; the payment naming its product code reads it back with the agent and amounts. */
    private Map<String, Object> lookup(Agent agent, String kind, double amount, double fee) {
        String productCode = UUID.randomUUID().toString();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("error", false);
        data.put("message", "Successful");
        data.put("productCode", productCode);
        data.put("convenienceFee", fee);
        data.put("responseCode", "00");
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("kind", kind);
        state.put("agent", agent);
        state.put("amount", amount);
        state.put("fee", fee);
        state.put("data", data);
        lookups.put(productCode, state);
        return data;
    }

    @SuppressWarnings("unchecked")
    private static Object field(Map<String, Object> lookup, String name) {
        return ((Map<String, Object>) lookup.get("data")).get(name);
    }

    private static Map<String, Object> candidate(String[] who, String pin) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("Amount", 0);
        d.put("ErrorMessage", "");
        d.put("FirstName", who[0]);
        d.put("GSMNo", who[3]);
        d.put("MiddleName", who[1]);
        if (pin != null) d.put("PIN", pin);
        d.put("Surname", who[2]);
        return d;
    }

    /** An EMV-style QR payload: merchant wallet, reference and amount. */
    private static String qrText(QrCode code, double amount) {
        String body = "00020101021" + ("fixed".equals(code.type) ? "1" : "2") + "26" + String.format("%02d", code.agent.wallet.length())
                + code.agent.wallet + "62" + String.format("%02d", code.clientReference.length()) + code.clientReference
                + (amount > 0 ? "54" + String.format("%02d", String.format("%.2f", amount).length()) + String.format("%.2f", amount) : "");
        return body + "6304" + String.format("%04X", body.hashCode() & 0xFFFF);
    }

    private static Reply ok(Map<String, Object> data, String message) {
        return Reply.ok(Reply.body("00", message, data));
    }

    private static Reply failure(int status, String message) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("data", map("error", true, "message", message));
        body.put("message", message);
        body.put("responseCode", "06");
        return new Reply(status, body);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }

    private static double amount(String text) {
        try {
            return Double.parseDouble(text.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

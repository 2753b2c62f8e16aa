/*
 * Each server gets one instance from register, which stores it in a weak map that of() reads back,
 * seeds BVNs, GTB cards and one card account, and binds the routes. Card linking takes two steps.
 * sendOtp replaces any earlier OTP session for the account and returns the session id as
 * requestId. linkCard then needs that session, the OTP, the account's customer number, and a
 * card's sequence number with the last six digits of its PAN, and it consumes the session on
 * success. issueCashCode debits the SANEF account when it draws a code. cashout then validates the
 * code, approves it once when the amount in kobo matches (crediting the agent in naira), or
 * requeries it. The TAMS route reads a form body and decrypts card blobs with an RC4 key derived
 * from the agent's user key. It then lists, replaces or deletes the stored blobs, or debits a
 * known card account and credits the agent's wallet.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.VasServer.Reply;

/**
 * Local replacements of the bank gateways the app calls beside the VAS server: GTB (BVN lookup,
 * account opening, card-linking OTPs and card linking), SANEF (accounts, wallets and cash-out by
 * cash code) and the TAMS card store (card blobs kept per agent, encrypted under the agent's user
 * key, and card debits against the card accounts it knows, each funding the agent's wallet). OTPs
 * are printed as an SMS would bring them.
 */
public class CardsRoutes {
    private static final Map<VasServer, CardsRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The key the GTB channel encrypts its fields with (setting payvice.gtb.key, as the app's). */
    static final String GTB_KEY = System.getProperty("payvice.gtb.key", "PayviceGtbKey#16");

    /** A BVN record: holder's names, date of birth (dd-MMM-yyyy), gender and phone. */
    public static class Bvn {
        public String bvn, firstName, middleName, lastName, dateOfBirth, gender, phoneNumber;
    }

    /** A GTB account this server opened, with the debit cards linked to it. */
    public static class GtbAccount {
        public String accountNumber, customerNumber, firstName, middleName, lastName, phoneNumber, email, bvn, agentUserId;
        public final List<String> cards = new CopyOnWriteArrayList<>();
    }

    /** A GTB debit card of the agents' stock: its sequence number, PAN and the account it is linked to. */
    public static class GtbCard {
        public String sequenceNo, pan, linkedTo;
    }

    /** A SANEF account (GSA) or wallet (GSW) with its balance in naira. */
    public static class SanefAccount {
        public String type, accountNumber, firstName, middleName, lastName, phoneNumber, bvn, agentWallet;
        public long balance;
    }

    /** A cash code drawn on a SANEF account; amount in kobo; paidBy is the agent's wallet once paid out. */
    public static class CashCode {
        public String code, accountNumber, paidBy;
        public long amount;
    }

    /** A card account of an issuing bank: debits need the card's expiry, CVV and PIN. */
    public static class CardAccount {
        public String pan, expiryMonth, expiryYear, cvv, pin;
        public double balance;
    }

    public final Map<String, Bvn> bvns = new ConcurrentHashMap<>();
    public final Map<String, GtbAccount> gtbAccounts = new ConcurrentHashMap<>();
    public final Map<String, GtbCard> gtbCards = new ConcurrentHashMap<>();
    /** OTP session id -> {account number, OTP}; a session is used up by a successful link. */
    public final Map<String, String[]> otpSessions = new ConcurrentHashMap<>();
    public final Map<String, SanefAccount> sanefAccounts = new ConcurrentHashMap<>();
    public final Map<String, CashCode> cashCodes = new ConcurrentHashMap<>();
    /** Card blobs kept per agent (user id). */
    public final Map<String, List<String>> storedCards = new ConcurrentHashMap<>();
    public final Map<String, CardAccount> cardAccounts = new ConcurrentHashMap<>();
    /** Each card debit approved: PAN, amount, agent. */
    public final List<Map<String, Object>> debits = new CopyOnWriteArrayList<>();
    private final AtomicLong numbers = new AtomicLong(210000000);
    private final VasServer server;

    private CardsRoutes(VasServer server) {
        this.server = server;
    }

    public static CardsRoutes of(VasServer server) {
        return BY_SERVER.get(server);
    }

    static void register(VasServer server) {
        CardsRoutes r = new CardsRoutes(server);
        BY_SERVER.put(server, r);
        r.addBvn("22212345678", "Adaeze", "Ngozi", "Okafor", "12-Mar-1990", "Female", "08031234567");
        r.addBvn("22298765432", "Chinedu", "", "Obi", "05-Jul-1985", "Male", "08059876543");
        for (int i = 1; i <= 3; i++) r.addGtbCard("GT00000" + i, "50610312345678900" + i);
        r.addCardAccount("5399830000000008", "12", "30", "123", "1234", 50000);
        server.route("POST", "reroute/AppServices/GTBRequestService/Api/GetSingleBVN", r::bvn);
        server.route("POST", "rerouteaccountopening/AppServices/AccountOpening/Api/AccountOpening3", r::openGtbAccount);
        server.route("POST", "api/reroutecardissuance/Appservices/GTBRequestService_staging/Api/Send-Otp", r::sendOtp);
        server.route("POST", "api/reroutecardissuance/Appservices/GTBCustomerService_pilot/Api/LinkTier1Card", r::linkCard);
        server.route("POST", "sanef/account/gsa", call -> r.openSanef(call, "GSA"));
        server.route("POST", "sanef/account/gsw", call -> r.openSanef(call, "GSW"));
        server.route("POST", "sanef/cashout/validate", call -> r.cashout(call, "validate"));
        server.route("POST", "sanef/cashout/approve", call -> r.cashout(call, "approve"));
        server.route("POST", "sanef/cashout/requery", call -> r.cashout(call, "requery"));
        server.route("POST", "tams/webapi", r::tams);
    }

    public Bvn addBvn(String bvn, String first, String middle, String last, String dob, String gender, String phone) {
        Bvn b = new Bvn();
        b.bvn = bvn;
        b.firstName = first;
        b.middleName = middle;
        b.lastName = last;
        b.dateOfBirth = dob;
        b.gender = gender;
        b.phoneNumber = phone;
        bvns.put(bvn, b);
        return b;
    }

    public GtbCard addGtbCard(String sequenceNo, String pan) {
        GtbCard c = new GtbCard();
        c.sequenceNo = sequenceNo;
        c.pan = pan;
        gtbCards.put(sequenceNo, c);
        return c;
    }

    public CardAccount addCardAccount(String pan, String month, String year, String cvv, String pin, double balance) {
        CardAccount a = new CardAccount();
        a.pan = pan;
        a.expiryMonth = month;
        a.expiryYear = year;
        a.cvv = cvv;
        a.pin = pin;
        a.balance = balance;
        cardAccounts.put(pan, a);
        return a;
    }

    /** Draws a cash code of the amount (naira) on a SANEF account, as its holder would on their phone. */
    public String issueCashCode(String accountNumber, long naira) {
        SanefAccount account = sanefAccounts.get(accountNumber);
        synchronized (this) {
            if (account == null || account.balance < naira) throw new IllegalStateException("Insufficient balance");
            account.balance -= naira;
        }
        CashCode c = new CashCode();
        c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
        c.accountNumber = accountNumber;
        c.amount = naira * 100;
        cashCodes.put(c.code, c);
        System.out.println("SANEF cash code for account " + accountNumber + ": " + c.code);
        return c.code;
    }

    /** The OTP last sent for the account, as its holder's phone shows it (null if none). */
    public String lastOtp(String accountNumber) {
        String otp = null;
        for (String[] session : otpSessions.values()) if (session[0].equals(accountNumber)) otp = session[1];
        return otp;
    }

    // ---------------------------------------------------------------- GTB

    private static String gtbDecrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(GTB_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    Reply bvn(VasServer.Call call) {
        String bvn = gtbDecrypt(call.str("bvn"));
        String requestId = UUID.randomUUID().toString();
        if (bvn == null || gtbDecrypt(call.str("userID")) == null) return Reply.ok(map("requestId", requestId, "responseCode", "96",
                "responseDescription", "Fields are not encrypted with the channel key"));
        Bvn record = bvns.get(bvn);
        if (record == null) return Reply.ok(map("requestId", requestId, "responseCode", "01", "responseDescription", "BVN not found"));
        Map<String, Object> holder = map("bvn", record.bvn, "firstName", record.firstName, "middleName", record.middleName,
                "lastName", record.lastName, "dateOfBirth", record.dateOfBirth, "gender", record.gender,
                "phoneNumber", record.phoneNumber, "responseCode", "00");
        return Reply.ok(map("requestId", requestId, "responseCode", "00", "responseDescription", "Successful", "responseObject", holder));
    }

    Reply openGtbAccount(VasServer.Call call) {
        String bvn = call.str("BankVerificationNumber"), phone = call.str("phoneNumber");
        String refused = null;
        if (!server.agents.containsKey(call.str("agentUserId"))) refused = "Unknown agent";
        else if (call.str("firstName").isEmpty() || call.str("lastName").isEmpty()) refused = "First and last names are required";
        else if (!call.str("gender").matches("[MF]")) refused = "Gender must be M or F";
        else if (!call.str("dateOfBirth").matches("\\d\\d/\\d\\d/\\d{4}")) refused = "Date of birth must be MM/dd/yyyy";
        else if (!phone.matches("0\\d{10}")) refused = "Invalid phone number";
        else if (!bvn.isEmpty() && !bvns.containsKey(bvn)) refused = "BVN not found";
        else for (GtbAccount a : gtbAccounts.values()) if (a.phoneNumber.equals(phone)) refused = "An account is already opened with this phone number";
        String ref = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        if (refused != null) return Reply.ok(map("ResponseCode", "26", "ResponseDescription", refused, "AccountNumber", "", "TransactionRef", ref));
        GtbAccount a = new GtbAccount();
        a.accountNumber = "0" + numbers.incrementAndGet();
        a.customerNumber = String.valueOf(numbers.get() % 1000000 + 100000);
        a.firstName = call.str("firstName");
        a.middleName = call.str("middleName");
        a.lastName = call.str("lastName");
        a.phoneNumber = phone;
        a.email = call.str("emailAddress");
        a.bvn = bvn;
        a.agentUserId = call.str("agentUserId");
        gtbAccounts.put(a.accountNumber, a);
        return Reply.ok(map("ResponseCode", "00", "ResponseDescription", "Account opened successfully",
                "AccountNumber", a.accountNumber, "TransactionRef", ref));
    }

    Reply sendOtp(VasServer.Call call) {
        GtbAccount account = gtbAccounts.get(call.str("AccountNumber"));
        if (account == null) return Reply.ok(map("requestId", call.str("RequestId"), "responseCode", "25",
                "responseDescription", "Account not found", "userId", ""));
        String session = UUID.randomUUID().toString();
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        otpSessions.values().removeIf(earlier -> earlier[0].equals(account.accountNumber)); // a new OTP replaces the last
        otpSessions.put(session, new String[]{account.accountNumber, otp});
        System.out.println("GTB OTP to " + account.phoneNumber + " for linking a card to " + account.accountNumber + ": " + otp);
        String masked = account.phoneNumber.substring(0, 4) + "****" + account.phoneNumber.substring(8);
        return Reply.ok(map("requestId", session, "responseCode", "00", "responseDescription", "OTP sent to " + masked,
                "userId", account.customerNumber));
    }

    Reply linkCard(VasServer.Call call) {
        String[] session = otpSessions.get(call.str("sessionId"));
        GtbAccount account = gtbAccounts.get(call.str("accountNumber"));
        GtbCard card = gtbCards.get(call.str("sequenceNo"));
        String code = "00", description;
        synchronized (this) {
            if (session == null || account == null || !session[0].equals(account.accountNumber)) {
                code = "25";
                description = "No OTP was sent for this account";
            } else if (!session[1].equals(call.str("otp"))) {
                code = "55";
                description = "Invalid OTP";
            } else if (!account.customerNumber.equals(call.str("customerNumber"))) {
                code = "25";
                description = "Customer number does not match the account";
            } else if (card == null || !card.pan.endsWith(call.str("lastSixDigits")) || call.str("lastSixDigits").length() != 6) {
                code = "56";
                description = "No card with this sequence number and last six digits";
            } else if (card.linkedTo != null) {
                code = "57";
                description = "This card is already linked to an account";
            } else {
                card.linkedTo = account.accountNumber;
                account.cards.add(card.sequenceNo);
                otpSessions.remove(call.str("sessionId"));
                description = "Card ending " + call.str("lastSixDigits") + " linked to account " + account.accountNumber;
            }
        }
        return Reply.ok(map("message", description, "requestId", call.str("requestId"), "responseCode", code,
                "responseDescription", description, "userId", account == null ? "" : account.customerNumber));
    }

    // ---------------------------------------------------------------- SANEF

    private static Reply sanefError(int status, String code, String message) {
        return new Reply(status, map("status", code, "message", message, "errors", message));
    }

    Reply openSanef(VasServer.Call call, String type) {
        Agent agent = agentOfWallet(call.str("agentPayviceId"));
        String phone = call.str("phoneNumber");
        if (agent == null) return sanefError(401, "99", "Unknown agent");
        if (call.str("firstName").isEmpty() || call.str("lastName").isEmpty()) return sanefError(400, "99", "First and last names are required");
        if (!phone.matches("0\\d{10}")) return sanefError(400, "99", "Invalid phone number");
        if (call.str("bankCode").isEmpty() || call.str("lgaCode").isEmpty()) return sanefError(400, "99", "Bank and local government are required");
        if (type.equals("GSA") && !call.str("bankVerificationNumber").matches("\\d{11}")) return sanefError(400, "99", "Invalid BVN");
        long balance = call.body.has("openingBalance") ? call.body.get("openingBalance").getAsLong() : 0;
        if (balance < 0) return sanefError(400, "99", "Invalid opening balance");
        for (SanefAccount a : sanefAccounts.values()) {
            if (a.phoneNumber.equals(phone) && a.type.equals(type)) return sanefError(409, "26", "This phone number already has an account");
        }
        SanefAccount a = new SanefAccount();
        a.type = type;
        a.accountNumber = (type.equals("GSA") ? "3" : "7") + numbers.incrementAndGet();
        a.firstName = call.str("firstName");
        a.middleName = call.str("middleName");
        a.lastName = call.str("lastName");
        a.phoneNumber = phone;
        a.bvn = call.str("bankVerificationNumber");
        a.agentWallet = agent.wallet;
        a.balance = balance;
        sanefAccounts.put(a.accountNumber, a);
        return Reply.ok(map("status", "00", "message", (type.equals("GSA") ? "Account" : "Wallet") + " created successfully",
                "type", type, "firstName", a.firstName, "middleName", a.middleName, "lastName", a.lastName, "phoneNumber", phone,
                "accountOpeningBalance", String.valueOf(balance), "accountNumber", a.accountNumber));
    }

    Reply cashout(VasServer.Call call, String step) {
        Agent agent = agentOfWallet(call.str("AgentPayviceId"));
        if (agent == null || !agent.userId.equals(call.str("AgentPayviceUsername"))) return sanefError(401, "99", "Unknown agent");
        CashCode code = cashCodes.get(call.str("CashCode"));
        if (code == null || !code.accountNumber.equals(call.str("AccountNumber"))) return sanefError(404, "25", "Invalid cash code for this account");
        synchronized (this) {
            if (step.equals("requery")) {
                return agent.wallet.equals(code.paidBy) ? Reply.ok(map("status", "00", "message", "Cash-out approved", "amount", code.amount))
                        : sanefError(404, "25", "No approved cash-out for this cash code");
            }
            if (code.paidBy != null) return sanefError(409, "94", "This cash code has been paid out");
            if (step.equals("validate")) return Reply.ok(map("status", "00", "message", "Cash code is valid", "amount", code.amount));
            if (!call.body.has("Amount") || call.body.get("Amount").getAsLong() != code.amount) {
                return sanefError(400, "13", "Amount does not match the cash code");
            }
            code.paidBy = agent.wallet;
            synchronized (agent) {
                agent.balance += code.amount / 100.0;
                Transaction record = new Transaction(agent, "SANEF CASHOUT", "credit", code.amount / 100.0);
                record.beneficiary = code.accountNumber;
                record.message = "Cash-out of cash code " + code.code;
                server.transactions.add(record);
            }
        }
        return Reply.ok(map("status", "00", "message", "Cash-out approved", "amount", code.amount));
    }

    private Agent agentOfWallet(String wallet) {
        for (Agent agent : server.agents.values()) if (agent.wallet.equals(wallet)) return agent;
        return null;
    }

    // ---------------------------------------------------------------- TAMS card store and debit

    Reply tams(VasServer.Call call) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : new String(call.raw, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        Agent agent = server.agents.get(String.valueOf(form.get("userid")));
        if (agent == null || !agent.wallet.equals(form.get("termid"))) return tamsResult(false, "Unknown user or terminal");
        List<String> cards = storedCards.computeIfAbsent(agent.userId, k -> new CopyOnWriteArrayList<>());
        String control = String.valueOf(form.get("control"));
        if (control.equals("DO_RETRIEVE")) return tamsResult(true, String.join("|", cards));
        List<String> card = decryptCard(agent, form.getOrDefault("value", ""));
        if (card == null) return tamsResult(false, "Invalid card data");
        String pan = card.get(2) + card.get(5);
        if (control.equals("DO_UPDATE")) {
            synchronized (cards) {
                boolean held = cards.removeIf(blob -> pan.equals(panOf(agent, blob)));
                if ("DELETE".equals(form.get("option"))) return tamsResult(held, held ? "Card deleted" : "Card not found");
                if (!"Yes".equalsIgnoreCase(form.get("onetime"))) cards.add(form.get("value"));
            }
            return tamsResult(true, "Card saved");
        }
        if (control.equals("DO_DEBIT")) return debit(agent, card, pan, form);
        return tamsResult(false, "Unknown control " + control);
    }

    private Reply debit(Agent agent, List<String> card, String pan, Map<String, String> form) throws Exception {
        CardAccount account = cardAccounts.get(pan);
        double amount = Double.parseDouble(form.getOrDefault("amount", "0"));
        String pin = new String(rc4(agent, Cipher.DECRYPT_MODE, unhex(form.getOrDefault("pin", ""))), StandardCharsets.UTF_8);
        synchronized (this) {
            if (account == null) return tamsResult(false, "Card not known to the issuer");
            if (!account.expiryMonth.equals(card.get(6)) || !account.expiryYear.equals(card.get(0)) || !account.cvv.equals(card.get(4))) {
                return tamsResult(false, "Card details do not match");
            }
            if (!account.pin.equals(pin)) return tamsResult(false, "Incorrect PIN");
            if (amount <= 0 || amount > account.balance) return tamsResult(false, "Insufficient funds");
            account.balance -= amount;
            debits.add(map("pan", pan, "amount", amount, "agent", agent.userId,
                    "date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date())));
        }
        Transaction funding;
        synchronized (agent) {
            agent.balance += amount;
            funding = new Transaction(agent, "FUNDING", "credit", amount);
        }
        funding.paymentMethod = "card";
        server.transactions.add(funding);
        return tamsResult(true, "Approved");
    }

    private static Reply tamsResult(boolean approved, String message) {
        return Reply.ok(map("result", approved ? "APPROVED" : "DECLINED", "message", message));
    }

    /** The key of the agent's card blobs: the first 16 bytes of SHA-512 of the clear user key (hex). */
    private static byte[] rc4(Agent agent, int mode, byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : agent.userKey) hex.append(String.format("%02X", b));
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-512").digest(hex.toString().getBytes(StandardCharsets.UTF_8)), 16);
        Cipher cipher = Cipher.getInstance("RC4");
        cipher.init(mode, new SecretKeySpec(key, "RC4"));
        return cipher.doFinal(data);
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }

    /**
     * The items of a card blob: year, terminal, PAN head, key, CVV, PAN tail, month (and holder),
     * each a 3-digit length and its text, inside one such length; null when it is not one.
     */
    static List<String> decryptCard(Agent agent, String blob) {
        try {
            String text = new String(rc4(agent, Cipher.DECRYPT_MODE, unhex(blob)), StandardCharsets.UTF_8);
            int length = Integer.parseInt(text.substring(0, 3));
            List<String> items = new ArrayList<>();
            for (int i = 3; i < 3 + length; ) {
                int n = Integer.parseInt(text.substring(i, i + 3));
                items.add(text.substring(i + 3, i + 3 + n));
                i += 3 + n;
            }
            return items.size() >= 7 ? items : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String panOf(Agent agent, String blob) {
        List<String> items = decryptCard(agent, blob);
        return items == null ? null : items.get(2) + items.get(5);
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}

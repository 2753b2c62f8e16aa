/*
 * Holds one in-memory set of sign-ups for each VasServer and takes each one through four calls in
 * order. Validate stores a registration under its mobile number with a six-digit activation code.
 * Activate checks that code and issues the user code. Bio, found by user code, picks an unused
 * wallet id and a token and adds an agent to the server under the e-mail. Documents, found by the
 * token sent as the Authorization header, splits a multipart body and needs all six listed
 * documents. Each step fails unless the one before it has run.
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.server.VasServer.Reply;

/**
 * Agent sign-up: details checked against the registrations held, an activation code (printed as
 * it would be sent by SMS), the user code, trade partners and banks, the bio (which makes the
 * agent a wallet that can log in) and the KYC documents, kept as sent.
 */
public class OnboardingRoutes {
    static final String[][] TRADE_PARTNERS = {{"1001", "Alpha Distribution Ltd"}, {"1002", "Beta Telecom Partners"},
            {"1003", "Gamma Retail Network"}, {"1004", "Delta Field Agents"}};
    static final List<String> DOCUMENTS = Arrays.asList("NationalID", "CAC", "Passport", "GuarantorIDCard",
            "GuarantorPassport", "GuarantorUtilityBill");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** One sign-up, from the details to the documents. */
    public static class Registration {
        public String firstname, lastname, email, mobile, activationCode, userCode, activatedAt, wallet, token;
        public JsonObject bio;
        public final Map<String, byte[]> documents = new LinkedHashMap<>();
        public final Map<String, String> fileNames = new LinkedHashMap<>();
    }

    private static final Map<VasServer, OnboardingRoutes> BY_SERVER = new ConcurrentHashMap<>();
    /** Registrations by mobile number ("234 80..."). */
    public final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    /** The sign-ups this server holds. */
    public static OnboardingRoutes of(VasServer server) {
        return BY_SERVER.get(server);
    }

    static void register(VasServer server) {
        OnboardingRoutes routes = new OnboardingRoutes();
        BY_SERVER.put(server, routes);
        server.route("POST", "v1/auth/validateuseremailandphonenumber", routes::validate);
        server.route("POST", "v1/activate/activateUser", routes::activate);
        server.route("GET", "v1/agents/gettpcodesmobile", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] tp : TRADE_PARTNERS) list.add(entry("code", Long.parseLong(tp[0]), "name", tp[1]));
            return Reply.ok(entry("data", list, "message", "Successful", "status", 200));
        });
        server.route("GET", "v1/services/getserviceplan/FUNDTRANSFERSNG", call -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] bank : AgentRoutes.BANKS) list.add(entry("_id", "FUNDTRANSFERSNG-" + bank[0], "amount", 0, "code", bank[0], "label", bank[1], "value", bank[0]));
            return Reply.ok(entry("data", list, "message", "Successful", "status", 200));
        });
        server.route("POST", "v1/agents/agentbioupdate", routes::bio);
        server.route("POST", "v1/agents/uploadAgentDocs", routes::documents);
    }

    /** The registration whose mobile or email is this one and that is activated, or null. */
    Registration registered(String mobile, String email) {
        for (Registration r : registrations.values()) {
            if (r.userCode != null && (r.mobile.equals(mobile) || r.email.equalsIgnoreCase(email))) return r;
        }
        return null;
    }

    Reply validate(VasServer.Call call) {
        String mobile = call.str("mobile"), email = call.str("email");
        Registration taken = registered(mobile, email);
        if (taken != null) {
            return fail(409, taken.email.equalsIgnoreCase(email) ? "Email already registered" : "Phone number already registered");
        }
        if (!mobile.matches("234 [1-9]\\d{9}") || !email.contains("@") || call.str("firstname").isEmpty() || call.str("lastname").isEmpty()) {
            return fail(400, "Invalid details");
        }
        Registration r = new Registration();
        r.firstname = call.str("firstname");
        r.lastname = call.str("lastname");
        r.email = email;
        r.mobile = mobile;
        r.activationCode = String.format("%06d", RANDOM.nextInt(1_000_000));
        registrations.put(mobile, r);
        System.out.println("Onboarding server: activation code for " + mobile + ": " + r.activationCode);
        return Reply.ok(entry("message", "An activation code has been sent to " + mobile, "status", 200));
    }

    Reply activate(VasServer.Call call) {
        Registration r = registrations.get(call.str("mobile"));
        if (r == null || r.userCode != null || !r.activationCode.equals(call.str("activationCode"))) {
            return fail(400, "Invalid activation code");
        }
        r.userCode = "AG" + String.format("%06d", RANDOM.nextInt(1_000_000));
        r.activatedAt = now();
        return Reply.ok(entry("message", "Account activated", "status", 200, "userCode", r.userCode));
    }

    Reply bio(VasServer.Call call) {
        Registration r = null;
        for (Registration each : registrations.values()) if (call.str("userCode").equals(each.userCode)) r = each;
        if (r == null) return fail(400, "Unknown user code");
        if (r.wallet != null) return fail(409, "Bio already submitted");
        boolean knownTp = false;
        for (String[] tp : TRADE_PARTNERS) knownTp |= tp[0].equals(call.str("trade_partners"));
        if (!knownTp) return fail(400, "Unknown trade partner");
        String bankCode = call.body.getAsJsonObject("bankInfo").get("bank_code").getAsString();
        if (bankName(bankCode) == null) return fail(400, "Unknown bank");
        if (call.str("password").isEmpty() || !call.str("pin").matches("\\d{4}")) return fail(400, "Invalid password or PIN");
        do {
            r.wallet = "2070" + Integer.toString(RANDOM.nextInt(36 * 36 * 36 * 36), 36).toUpperCase();
        } while (walletTaken(call.server, r.wallet));
        r.token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        r.bio = call.body;
        call.server.addAgent(r.email, call.str("password"), call.str("pin"), r.wallet, 0);
        Map<String, Object> data = entry("commissionBalance", "0.00", "primaryMobile", r.mobile, "walletBalance", "0.00", "walletID", r.wallet);
        return Reply.ok(entry("data", entry("data", data, "token", r.token), "message", "Bio updated", "status", 200));
    }

    Reply documents(VasServer.Call call) {
        Registration r = null;
        for (Registration each : registrations.values()) if (each.token != null && each.token.equals(call.header("Authorization"))) r = each;
        if (r == null) return fail(401, "Invalid token");
        Matcher boundary = Pattern.compile("boundary=(.+)").matcher(String.valueOf(call.header("Content-Type")));
        if (!boundary.find()) return fail(400, "Expected multipart/form-data");
        // ISO-8859-1 keeps each byte as one char, so the files come back unchanged.
        String body = new String(call.raw, StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        Map<String, String> names = new LinkedHashMap<>();
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(split < 0 ? "" : part.substring(0, split));
            if (!name.find()) continue;
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            names.put(name.group(1), name.group(2) == null ? name.group(1) : name.group(2));
        }
        for (String document : DOCUMENTS) {
            if (parts.get(document) == null || parts.get(document).length == 0) return fail(400, "Missing document: " + document);
        }
        r.documents.putAll(parts);
        r.fileNames.putAll(names);
        return Reply.ok(entry("data", agentDoc(r), "message", "Documents uploaded", "status", 200));
    }

    private Map<String, Object> agentDoc(Registration r) {
        List<Map<String, Object>> kyc = new ArrayList<>();
        for (Map.Entry<String, String> file : r.fileNames.entrySet()) {
            kyc.add(entry("_id", r.userCode + "-" + file.getKey(), "filename", file.getValue(),
                    "path", "kyc/" + r.userCode + "/" + file.getKey(), "upload_date", now()));
        }
        JsonObject bank = r.bio.getAsJsonObject("bankInfo").deepCopy();
        bank.addProperty("bank_name", bankName(bank.get("bank_code").getAsString()));
        JsonObject bio = r.bio.deepCopy();
        for (String key : new String[]{"bankInfo", "guarantor", "password", "pin", "channel", "userCode"}) bio.remove(key);
        Map<String, Object> upgrade = entry("bankInfo", bank, "bio", bio, "guarantor", r.bio.get("guarantor"), "kyc", kyc);
        Map<String, Object> doc = entry("Roles", new ArrayList<>(), "__v", 0, "_id", r.userCode,
                "activation", entry("activationCode", r.activationCode, "activatedAt", r.activatedAt),
                "agentStatus", entry("updatedBio", true, "uploadedDocuments", true, "validated", false),
                "agentUpgrade", upgrade, "beneficiaries", new ArrayList<>(), "createdAt", r.activatedAt);
        doc.putAll(entry("email", Arrays.asList(r.email), "firstname", r.firstname, "lastname", r.lastname,
                "merchantStatus", entry("validated", false), "mobile", Arrays.asList(r.mobile), "nibssagentcode", "",
                "updatedAt", now(), "userCode", r.userCode, "userTID", r.wallet, "verCode", ""));
        return doc;
    }

    private static boolean walletTaken(VasServer server, String wallet) {
        for (Agent agent : server.agents.values()) if (agent.wallet.equals(wallet)) return true;
        return false;
    }

    static String bankName(String code) {
        for (String[] bank : AgentRoutes.BANKS) if (bank[0].equals(code)) return bank[1];
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    private static Reply fail(int status, String message) {
        return new Reply(status, entry("message", message, "status", status));
    }

    static Map<String, Object> entry(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}

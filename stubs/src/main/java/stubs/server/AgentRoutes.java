package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.VasServer.Reply;

/** Login (with the new-device code), the API token, and the lists the app downloads after it. */
class AgentRoutes {
    static final List<String> PRODUCTS = Arrays.asList("AIRTIME", "DATA", "ELECTRICITY", "CABLETV",
            "TRANSFER", "WITHDRAWAL", "JAMB", "LCC", "INTERNET", "NQR");
    static final String[][] BANKS = {{"058", "Guaranty Trust Bank"}, {"057", "Zenith Bank"},
            {"033", "United Bank for Africa"}, {"101", "Providus Bank"}, {"044", "Access Bank"}};

    static void register(VasServer server) {
        server.route("POST", "vas/agent/login", AgentRoutes::login);
        server.route("POST", "vas/authenticate/me", AgentRoutes::authenticate);
        server.route("POST", "vas/agent/pin", AgentRoutes::changePin);
        server.route("GET", "v1/payvice/products", call -> {
            List<String> list = new java.util.ArrayList<>(PRODUCTS);
            list.add(0, "(ALL)"); // the app sorts the list, and takes its first entry to mean every product
            return Reply.ok(list);
        });
        server.route("GET", "v1/payvice/wallet-products", call -> {
            List<Map<String, String>> list = new java.util.ArrayList<>();
            for (String product : PRODUCTS) list.add(map("product", product, "productName", product.charAt(0) + product.substring(1).toLowerCase()));
            return Reply.ok(list);
        });
        server.route("GET", "vas/vicebanking/bankcodes", call -> {
            if (call.agent() == null) return Reply.error(401, "Invalid token");
            List<Map<String, String>> banks = new java.util.ArrayList<>();
            for (String[] bank : BANKS) banks.add(map("bankCode", bank[0], "bankName", bank[1]));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("bankCodes", banks);
            data.put("responseCode", "00");
            return Reply.ok(Reply.body("00", "Successful", data));
        });
    }

    /**
     * Declines an unknown user or wrong password; a device other than the agent's asks for the
     * one-time code (NON_REG_DEVICE), and the right code adds the device.
     */
    static Reply login(VasServer.Call call) throws Exception {
        Agent agent = call.server.agents.get(call.str("userId"));
        if (agent == null) return Reply.ok(result("DECLINED", "INVALID USER", null));
        if (!agent.password.equals(call.str("password"))) return Reply.ok(result("DECLINED", "INVALID PASSWORD", null));
        String device = call.str("imei");
        if (!agent.devices.isEmpty() && !agent.devices.contains(device)) {
            String otp = call.str("otp");
            if (otp.isEmpty()) {
                System.out.println("VAS server: one-time code for " + agent.userId + ": " + agent.newOtp());
                return Reply.ok(result("DECLINED", "NON_REG_DEVICE", agent));
            }
            if (!otp.equals(agent.pendingOtp)) return Reply.ok(result("DECLINED", "Invalid one-time code", null));
            agent.pendingOtp = null;
        }
        agent.devices.add(device);
        Map<String, Object> body = result("APPROVED", "APPROVED", agent);
        body.put("balance", String.format("%.2f", agent.balance));
        body.put("key", encryptKey(agent));
        body.put("userType", "AGENT"); // every agent added or signed up here is an agent
        return Reply.ok(body);
    }

    static Reply authenticate(VasServer.Call call) {
        Agent agent = call.server.agents.get(call.str("username"));
        if (agent == null || !agent.password.equals(call.str("password")) || !agent.wallet.equals(call.str("wallet"))) {
            return Reply.error(401, "Invalid credentials");
        }
        String token = UUID.randomUUID().toString();
        call.server.tokens.put(token, agent);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("responseCode", 200);
        data.put("apiToken", token);
        data.put("expiration", String.valueOf(System.currentTimeMillis() + 3_600_000));
        data.put("apiUser", agent.userId);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("responseCode", 200);
        body.put("message", "Successful");
        body.put("data", data);
        return Reply.ok(body);
    }

    /** Changes the agent's PIN to "newPin" (four digits) when "pin" is the current one. */
    static Reply changePin(VasServer.Call call) throws Exception {
        Agent agent = call.agent();
        if (agent == null) return Reply.error(401, "Invalid token");
        if (call.wrongPin(agent)) return Reply.ok(Reply.body("55", "Incorrect PIN", null));
        if (!call.str("newPin").matches("\\d{4}")) return Reply.ok(Reply.body("13", "Invalid PIN", null));
        agent.pin = call.str("newPin");
        return Reply.ok(Reply.body("00", "PIN changed", null));
    }

    private static Map<String, Object> result(String result, String message, Agent agent) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("result", result);
        body.put("message", message);
        body.put("macrosTID", agent == null ? "" : agent.wallet);
        return body;
    }

    /** The user key, triple DES (ECB) under the first 24 bytes of SHA-256 of the wallet id, as hex. */
    static String encryptKey(Agent agent) throws Exception {
        byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(agent.wallet.getBytes(StandardCharsets.UTF_8)), 24);
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        StringBuilder hex = new StringBuilder();
        for (byte b : cipher.doFinal(agent.userKey)) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put(pairs[i], pairs[i + 1]);
        return map;
    }
}

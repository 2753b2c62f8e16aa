package stubs.server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

import static stubs.server.VasServer.Reply;

/** The home screen's balance and self-registration of a new user. */
class HomeRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(VasServer server) {
        server.route("POST", "vas/wallet/balance", HomeRoutes::balance);
        server.route("POST", "vas/agent/register", HomeRoutes::registerUser);
    }

    /** The token's agent's balances; the ledger balance counts the funds on hold too. */
    static Reply balance(VasServer.Call call) {
        Agent agent = call.agent();
        if (agent == null) return Reply.error(401, "Invalid token");
        if (!agent.wallet.equals(call.str("wallet"))) return Reply.error(403, "Wallet does not belong to this user");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message", "Successful");
        data.put("balance", String.format("%.2f", agent.balance));
        data.put("onHoldBalance", String.format("%.2f", agent.onHold));
        data.put("ledgerbalance", String.format("%.2f", agent.balance + agent.onHold));
        data.put("commission", String.format("%.2f", agent.commission));
        data.put("error", "");
        data.put("responseCode", "00");
        return Reply.ok(Reply.body("00", "Successful", data));
    }

    /**
     * A new user with an empty wallet: the user id is the phone number, or the e-mail without one;
     * the answer carries the new wallet id and the user key encrypted as at login.
     */
    static Reply registerUser(VasServer.Call call) throws Exception {
        String phone = call.str("phone").trim();
        String userId = phone.isEmpty() ? call.str("email").trim() : phone;
        Map<String, Object> body = new LinkedHashMap<>();
        if (userId.isEmpty() || call.str("password").length() < 8 || call.str("pin").length() < 4) {
            body.put("result", "DECLINED");
            body.put("message", "INCOMPLETE DETAILS");
            return Reply.ok(body);
        }
        if (call.server.agents.containsKey(userId)) {
            body.put("result", "DECLINED");
            body.put("message", "USER ALREADY REGISTER");
            return Reply.ok(body);
        }
        String wallet;
        do {
            wallet = String.format("2070%04d", RANDOM.nextInt(10_000));
        } while (walletInUse(call.server, wallet));
        Agent agent = call.server.addAgent(userId, call.str("password"), call.str("pin"), wallet, 0);
        body.put("result", "APPROVED");
        body.put("message", "APPROVED");
        body.put("macrosTID", wallet);
        body.put("balance", String.format("%.2f", agent.balance));
        body.put("key", AgentRoutes.encryptKey(agent));
        return Reply.ok(body);
    }

    private static boolean walletInUse(VasServer server, String wallet) {
        for (Agent agent : server.agents.values()) if (agent.wallet.equals(wallet)) return true;
        return false;
    }
}

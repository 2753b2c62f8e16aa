package stubs.server;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import static stubs.server.VasServer.Reply;

/**
 * Local replacements of the TAMS prep server (GET tams/eftpos/devinterface/transactionadvice.php,
 * an XML reply naming the terminal of a card reader by its serial) and the VAS terminal-keys
 * service (GET v1/vas/terminal/keys?tid=, the keys and merchant data of that terminal as JSON).
 * Both answer from the terminals added here; their keys are generated when the terminal is added.
 */
public class TerminalRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<VasServer, TerminalRoutes> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    /** A terminal: the reader it belongs to, its merchant, its card host and its keys. */
    public static class Terminal {
        public final String serial, tid, mid, merchantName, address, hostType;
        /** The card host's "ip;port"; a test may point it at a card host started later. */
        public String hostAddress;
        public final String masterKey = key(), sessionKey = key(), pinKey = key();
        public String currencyCode = "566", countryCode = "566", mcc = "5999";

        Terminal(String serial, String tid, String mid, String merchantName, String address, String hostType, String hostAddress) {
            this.serial = serial;
            this.tid = tid;
            this.mid = mid;
            this.merchantName = merchantName;
            this.address = address;
            this.hostType = hostType;
            this.hostAddress = hostAddress;
        }
    }

    /** Terminals by the serial of their reader. */
    public final Map<String, Terminal> terminals = new ConcurrentHashMap<>();

    static void register(VasServer server) {
        TerminalRoutes routes = new TerminalRoutes();
        BY_SERVER.put(server, routes);
        server.route("GET", "tams/eftpos/devinterface/transactionadvice.php", routes::prep);
        server.route("GET", "v1/vas/terminal/keys", routes::keys);
    }

    public static TerminalRoutes of(VasServer server) {
        return BY_SERVER.get(server);
    }

    /** Adds the terminal of a reader; hostType is POSVAS or EPMS, hostAddress "ip;port". */
    public Terminal addTerminal(String serial, String tid, String mid, String merchantName, String address, String hostType, String hostAddress) {
        Terminal terminal = new Terminal(serial, tid, mid, merchantName, address, hostType, hostAddress);
        terminals.put(serial, terminal);
        return terminal;
    }

    private Reply prep(VasServer.Call call) {
        if (!"TamsSecurity".equals(call.query.get("control"))) return Reply.error(403, "Not allowed");
        Terminal t = terminals.get(String.valueOf(call.query.get("posUID")));
        StringBuilder xml = new StringBuilder("<efttran><tran>");
        if (t == null) {
            // No TID (message) for an unknown reader; the name|address pair stays, empty.
            xml.append("<result>1</result><status>No terminal for this device</status><Address>|</Address>");
        } else {
            xml.append("<result>0</result><status>OK</status><message>").append(t.tid)
                    .append("</message><Address>").append(t.merchantName).append('|').append(t.address)
                    .append("</Address><PREFIX>").append(t.hostType).append("</PREFIX><").append(t.hostType)
                    .append("PUBLIC_SSL>").append(t.hostAddress).append("</").append(t.hostType)
                    .append("PUBLIC_SSL><USER-ID>").append(t.mid).append("</USER-ID>");
        }
        return Reply.ok(xml.append("</tran></efttran>").toString());
    }

    private Reply keys(VasServer.Call call) {
        for (Terminal t : terminals.values()) {
            if (t.tid.equals(call.query.get("tid"))) {
                Map<String, String> body = new LinkedHashMap<>();
                body.put("tid", t.tid);
                body.put("mid", t.mid);
                body.put("merchantName", t.merchantName);
                body.put("masterKey", t.masterKey);
                body.put("sessionKey", t.sessionKey);
                body.put("pinKey", t.pinKey);
                body.put("currencyCode", t.currencyCode);
                body.put("countryCode", t.countryCode);
                body.put("mcc", t.mcc);
                return Reply.ok(body);
            }
        }
        return Reply.error(404, "Unknown terminal");
    }

    private static String key() {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < 16; i++) hex.append(String.format("%02X", RANDOM.nextInt(256)));
        return hex.toString();
    }
}

package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Local replacement of the app's VAS backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that holds agents, their wallets and API tokens, and answers the app's calls from that
 * state. Each area of the app registers its endpoints in its own *Routes class.
 * Run: java stubs.server.VasServer [port] [userId:password:pin:wallet:balance ...]
 */
public class VasServer {
    public static final Gson GSON = new Gson();

    /** What one endpoint does with a request. */
    public interface Route {
        Reply handle(Call call) throws Exception;
    }

    /** A request: its JSON body (or empty object), query and headers. */
    public static class Call {
        public final JsonObject body;
        public final Map<String, String> query;
        public final HttpExchange exchange;
        public final VasServer server;
        /** The body as sent (e.g. multipart). */
        public final byte[] raw;

        Call(VasServer server, HttpExchange exchange, JsonObject body, Map<String, String> query, byte[] raw) {
            this.server = server;
            this.raw = raw;
            this.exchange = exchange;
            this.body = body;
            this.query = query;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String str(String name) {
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.getAsString();
        }

        /**
         * A purchase the card paid: the card host sends it on with the card's journal in a "card"
         * header. Any other purchase, whatever payment method its body names, is charged to the
         * agent's wallet, which a card debit through the TAMS card store (DebitCardProcessor)
         * funds first.
         */
        public boolean paidByCard() {
            return header("card") != null;
        }

        /** The agent whose API token the request carries in its "token" header, or null. */
        public Agent agent() {
            String token = header("token");
            return token == null ? null : server.tokens.get(token);
        }

        /**
         * Whether the "pin" the request carries is not the agent's PIN as the app hashes it; a request
         * the card host sends on for a card payment (its "card" header) was approved with the card's PIN.
         */
        public boolean wrongPin(Agent agent) throws Exception {
            return !paidByCard() && !WalletRoutes.pinHash(agent).equalsIgnoreCase(str("pin"));
        }
    }

    /** A reply: an HTTP status and a JSON body. */
    public static class Reply {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        public static Reply ok(Object body) {
            return new Reply(200, body);
        }

        /** The usual answer body: data (left out when null), message and response code. */
        public static Map<String, Object> body(String responseCode, String message, Object data) {
            Map<String, Object> body = new LinkedHashMap<>();
            if (data != null) body.put("data", data);
            body.put("message", message);
            body.put("responseCode", responseCode);
            return body;
        }

        public static Reply error(int status, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("responseCode", String.valueOf(status));
            body.put("message", message);
            return new Reply(status, body);
        }
    }

    public final Map<String, Agent> agents = new ConcurrentHashMap<>();
    public final Map<String, Agent> tokens = new ConcurrentHashMap<>();
    /** Every transaction the server carried out, oldest first (the histories list them). */
    public final List<Transaction> transactions = new CopyOnWriteArrayList<>();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;

    public VasServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AgentRoutes.register(this);
        AirtimeRoutes.register(this);
        TerminalRoutes.register(this);
        TransferRoutes.register(this);
        HomeRoutes.register(this);
        WalletRoutes.register(this);
        OnboardingRoutes.register(this);
        BillsRoutes.register(this);
        CardsRoutes.register(this);
    }

    public void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    public Agent addAgent(String userId, String password, String pin, String wallet, double balance) {
        Agent agent = new Agent(userId, password, pin, wallet, balance);
        agents.put(userId, agent);
        return agent;
    }

    public VasServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+(api/+)?", "");
            Route route = routes.get(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                reply = Reply.error(404, "No such endpoint: " + path);
            } else {
                byte[] raw = read(exchange.getRequestBody());
                String text = new String(raw, StandardCharsets.UTF_8);
                JsonElement json = text.trim().startsWith("{") ? new JsonParser().parse(text) : null;
                reply = route.handle(new Call(this, exchange,
                        json == null ? new JsonObject() : json.getAsJsonObject(), query(exchange), raw));
            }
        } catch (Exception e) {
            reply = Reply.error(400, String.valueOf(e.getMessage()));
        }
        // A text body that starts with "<" goes out as XML (the TAMS prep reply), others as JSON.
        boolean xml = reply.body instanceof String && ((String) reply.body).startsWith("<");
        byte[] bytes = (xml ? (String) reply.body : GSON.toJson(reply.body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", xml ? "text/xml" : "application/json");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        VasServer server = new VasServer(args.length > 0 ? Integer.parseInt(args[0]) : 8019);
        for (int i = 1; i < args.length; i++) {
            String[] a = args[i].split(":");
            server.addAgent(a[0], a[1], a[2], a[3], Double.parseDouble(a[4]));
        }
        server.start();
        System.out.println("VAS server on http://127.0.0.1:" + server.port() + "/api/");
    }
}

/*
 * Collects query parameters in insertion order, starting with action, termID and control, then
 * sends them as one HTTP(S) GET to the host and port from ConnectionData. The XML reply is reduced
 * to a map of element name to text. Callers chain add calls and then call send once per request.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.host.entities.ConnectionData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One call to the TAMS web interface of the host in ConnectionData: a GET of
 * /tams/eftpos/devinterface/transactionadvice.php with action=TAMS_WEBAPI, the terminal id and a
 * control naming the request, answered by flat XML (e.g. &lt;efttran&gt;&lt;tran&gt;&lt;rc&gt;00&lt;/rc&gt;...).
 */
public class TamsRequest {
    /**
     * A LinkedHashMap keeps the parameters in the order they were added; adding a name again
     * replaces its value but keeps its first position.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final ConnectionData connectionData;

    public TamsRequest(ConnectionData connectionData, String control) {
        this.connectionData = connectionData;
        add("action", "TAMS_WEBAPI").add("termID", connectionData.getTerminalID()).add("control", control);
    }

    public TamsRequest add(String name, String value) {
        // A null value is stored as empty text, so the parameter is still sent, as "name=".
        params.put(name, value == null ? "" : value);
        return this;
    }

    /** Sends the request and returns the reply's elements by lower-case name. */
    public Map<String, String> send() throws Exception {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> p : params.entrySet()) {
            // The first parameter is prefixed with '?' and every later one with '&'. Values are
            // URL-encoded as UTF-8, but names are not.
            query.append(query.length() == 0 ? "?" : "&").append(p.getKey()).append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
        }
        URL url = new URL((connectionData.isSSL() ? "https" : "http") + "://" + connectionData.getIpAddress() + ":" + connectionData.getIpPort()
                + "/tams/eftpos/devinterface/transactionadvice.php" + query);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            // Any status other than 200 raises an exception that carries the status code, so the
            // body is not parsed.
            if (connection.getResponseCode() != 200) throw new Exception("TAMS host answered HTTP " + connection.getResponseCode());
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop keeps reading until read returns -1 (or 0).
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            Map<String, String> reply = new LinkedHashMap<>();
            // The pattern matches only elements whose content contains no '<' and whose closing
            // tag repeats the opening name. Wrapper elements such as efttran and tran are
            // therefore skipped, and only their leaf children are taken.
            Matcher m = Pattern.compile("<([A-Za-z0-9_-]+)>([^<]*)</\\1>").matcher(body.toString("UTF-8"));
            while (m.find()) reply.put(m.group(1).toLowerCase(), m.group(2).trim());
            return reply;
        } finally {
            connection.disconnect();
        }
    }
}

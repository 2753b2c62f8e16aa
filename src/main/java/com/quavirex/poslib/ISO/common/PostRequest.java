/*
 * Opens one TCP connection per call (TLS when asked), writes the already framed request and reads
 * one reply framed by a 2-byte big-endian length. post returns the reply bytes as ISO-8859-1 text,
 * and postForHex returns them as upper-case hex. Both go through exchange, which closes the socket
 * whether the exchange succeeds or fails.
 */
package com.quavirex.poslib.ISO.common;

import android.content.Context;

import com.quavirex.poslib.commons.TripleDES;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Sends one framed ISO request (2-byte length header and message) to the switch over TCP, or TLS
 * when asked, and reads one framed reply, returned without its length header.
 */
public class PostRequest {
    private static final int CONNECT_TIMEOUT_MS = 30000;
    private static final int READ_TIMEOUT_MS = 60000;

    private final String ipAddress;
    private final int port;

    public PostRequest(String ipAddress, int port) {
        this.ipAddress = ipAddress;
        this.port = port;
    }

    public String post(byte[] request, boolean ssl, Context context) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so binary values in the reply come
        // through unchanged.
        return new String(exchange(request, ssl), StandardCharsets.ISO_8859_1);
    }

    public String postForHex(byte[] request, boolean ssl, Context context) throws Exception {
        return TripleDES.bytesToHexString(exchange(request, ssl));
    }

    private byte[] exchange(byte[] request, boolean ssl) throws Exception {
        // The SSL socket is created unconnected, so the same connect timeout covers both kinds of
        // socket.
        Socket socket = ssl ? SSLSocketFactory.getDefault().createSocket() : new Socket();
        try {
            socket.connect(new InetSocketAddress(ipAddress, port), CONNECT_TIMEOUT_MS);
            // The timeout applies to each blocking read, so a reply that stalls for more than 60 s
            // ends in a SocketTimeoutException.
            socket.setSoTimeout(READ_TIMEOUT_MS);
            if (ssl) {
                SSLSocket sslSocket = (SSLSocket) socket;
                sslSocket.startHandshake();
                // The hostname check runs after the handshake and against the configured address
                // string; a mismatch throws before any request byte is sent.
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(ipAddress, sslSocket.getSession())) {
                    throw new SSLPeerUnverifiedException("Host name not verified: " + ipAddress);
                }
            }
            OutputStream out = socket.getOutputStream();
            // The request goes out exactly as given, so the caller must already have put the
            // length header in front.
            out.write(request);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The header is read as an unsigned 16-bit big-endian value, which allows up to 65535
            // bytes; for example, the bytes 01 2C give a 300-byte reply.
            byte[] reply = new byte[in.readUnsignedShort()];
            // readFully throws EOFException if the connection closes before the announced length
            // has arrived.
            in.readFully(reply);
            return reply;
        } finally {
            socket.close();
        }
    }
}

// Stand-in for the MF mPOS SDK's byte and hex helpers, which no registry serves.
package com.mf.mpos.util;

import android.util.Log;

import java.util.Map;

public class Misc {
    /** Bytes as upper-case hex text; "" for null. */
    public static String hex2asc(byte[] data) {
        return data == null ? "" : MFUtils.bytes2Hex(data, data.length);
    }

    /** len hex characters of s from offset as bytes (an odd count is padded with a trailing 0). */
    public static byte[] asc2hex(String s, int offset, int len, int mode) {
        byte[] out = new byte[(len + 1) / 2];
        for (int i = 0; i < len; i++) {
            out[i / 2] |= Character.digit(s.charAt(offset + i), 16) << (i % 2 == 0 ? 4 : 0);
        }
        return out;
    }

    public static byte[] asc2hex(String s, int len, int mode) {
        return asc2hex(s, 0, len, mode);
    }

    public static byte[] asc2hex(String s) {
        return asc2hex(s, 0, s.length(), 0);
    }

    public static void memcpy(byte[] dst, byte[] src, int len) {
        System.arraycopy(src, 0, dst, 0, len);
    }

    public static void memcpy(byte[] dst, int dstPos, byte[] src, int srcPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
    }

    public static void traceHex(String tag, String title, byte[] data, int len) {
        Log.d(tag, title + (data == null ? "null" : MFUtils.bytes2Hex(data, len)));
    }

    public static void traceHex(String tag, String title, byte[] data) {
        traceHex(tag, title, data, data == null ? 0 : data.length);
    }

    public static void Sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Bytes as text, one char per byte; "" for null. */
    public static String BytesToStr(byte[] data) {
        return data == null ? "" : new String(data, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    public static String mapToString(Map<?, ?> map) {
        return String.valueOf(map);
    }
}

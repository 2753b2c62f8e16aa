// Stand-in for the MF mPOS SDK's hex helper, which no registry serves.
package com.mf.mpos.util;

public class MFUtils {
    /** The first len bytes as upper-case hex text. */
    public static String bytes2Hex(byte[] data, int len) {
        StringBuilder sb = new StringBuilder(len * 2);
        for (int i = 0; i < len; i++) sb.append(String.format("%02X", data[i] & 0xFF));
        return sb.toString();
    }
}

package com.quavirex.poslib.ISO.common;

/**
 * Reads track 2 equivalent data: PAN, separator ('D' or '='), expiry YYMM, service code.
 */
public class TlvHelper {

    private static int separator(String track2) {
        String t = track2.toUpperCase();
        int i = t.indexOf('D');
        return i >= 0 ? i : t.indexOf('=');
    }

    public static String getPan(String track2) {
        return track2.substring(0, separator(track2));
    }

    public static String getExpiryDate(String track2) {
        int s = separator(track2);
        return track2.substring(s + 1, s + 5);
    }

    public static String getServiceCode(String track2) {
        int s = separator(track2);
        return track2.substring(s + 5, s + 8);
    }

    /** The issuer's BIN: the first six digits of the PAN. */
    public static String getAcquiringInstitutionIdCode(String track2) {
        return getPan(track2).substring(0, 6);
    }
}

/*
 * Static helpers that format money and account types for display and check for a connected
 * network.
 */
package com.quavirex.poslib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavirex.poslib.ISO.common.IsoUtility;
import com.quavirex.poslib.commons.Utility;

import java.util.Locale;

public class Utilities {

    /** Kobo as naira, e.g. 123456 gives "₦1,234.56". */
    public static String parseLongIntoNairaKoboString(long kobo) {
        // The sign is written on its own and both parts go through Math.abs, so -5 gives "-₦0.05".
        return String.format(Locale.US, "%s₦%,d.%02d", kobo < 0 ? "-" : "", Math.abs(kobo / 100), Math.abs(kobo % 100));
    }

    /** ISO account type digits (e.g. 10) as a name (e.g. "Savings"). */
    public static String parseIntAccountTypeToString(int accountType) {
        // Pads to two digits and prefixes "00", so 10 becomes "0010" before the lookup.
        return IsoUtility.getAccountTypeString("00" + Utility.padLeft("" + accountType, 2, '0'));
    }

    public static boolean hasInternetConnectivity(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

// Stand-in for the MF mPOS SDK's Yeepay constants, which no registry serves: the battery level
// (0..4) as a percentage text.
package com.mf.mpos.ybzf;

public class Constants {
    public static String convertBattery(int level) {
        return String.valueOf(Math.max(0, Math.min(4, level)) * 25);
    }
}

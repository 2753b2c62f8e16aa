package com.quavirex.poslib.commons.dukpt;

import com.quavirex.poslib.commons.TripleDES;

public class StringUtil {

    /** Upper-case hex of the bytes. */
    public static String toHexString(byte[] bytes) {
        return TripleDES.bytesToHexString(bytes);
    }
}

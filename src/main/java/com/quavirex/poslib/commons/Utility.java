package com.quavirex.poslib.commons;

public class Utility {

    /** Pads s on the left with pad up to len characters; a longer s is returned as it is. */
    public static String padLeft(String s, int len, char pad) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < len; i++) sb.append(pad);
        return sb.append(s).toString();
    }

    /** Triple DES encryption of hex data under a hex key, as upper-case hex. */
    public static String tripleDesEncrypt(String key, String dataHex) throws Exception {
        return TripleDES.threeDesEncrypt(dataHex, key);
    }
}

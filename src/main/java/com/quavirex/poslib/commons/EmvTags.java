package com.quavirex.poslib.commons;

public class EmvTags {
    private static final String[] NIBSS_TAGS = {"9F26", "9F27", "9F10", "9F37", "9F36", "95", "9A", "9C", "9F02",
            "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "5F34"};

    /** The EMV tags field 55 carries to the switch, in the order they are sent. */
    public static String[] getNibssTags() {
        return NIBSS_TAGS.clone();
    }
}

package com.quavirex.poslib.commons;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses hex EMV data (BER-TLV) into its top-level items. A template such as 71 or 72 keeps its
 * whole content as its value.
 */
public class TLVParser {

    public static List<TLV> parse(String hex) {
        byte[] data = TripleDES.hexToByte(hex);
        List<TLV> list = new ArrayList<>();
        int i = 0;
        while (i < data.length) {
            int tagStart = i;
            // Skip padding between items
            if (data[i] == 0x00 || data[i] == (byte) 0xFF) { i++; continue; }
            // Tag: more bytes follow when the low 5 bits are all set, and while bit 8 is set
            if ((data[i++] & 0x1F) == 0x1F) {
                while ((data[i++] & 0x80) != 0) { }
            }
            String tag = hex.substring(tagStart * 2, i * 2).toUpperCase();
            // Length: short form, or 0x81/0x82 followed by one or two length bytes
            int len = data[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) len = len << 8 | data[i++] & 0xFF;
            }
            if (i + len > data.length) throw new IllegalArgumentException("TLV " + tag + " runs past the data");
            list.add(new TLV(tag, len, hex.substring(i * 2, (i + len) * 2).toUpperCase()));
            i += len;
        }
        return list;
    }

    /** Logs each item indented by the given number of spaces. */
    public static void printTLVList(List<TLV> list, int indent) {
        StringBuilder pad = new StringBuilder();
        for (int i = 0; i < indent; i++) pad.append(' ');
        for (TLV tlv : list) Log.d("TLVParser", pad + tlv.tag + " [" + tlv.length + "] " + tlv.value);
    }

    /** The first item with the tag (case-insensitive), or null. */
    public static TLV searchTLV(List<TLV> list, String tag) {
        for (TLV tlv : list) {
            if (tlv.tag.equalsIgnoreCase(tag)) return tlv;
        }
        return null;
    }
}

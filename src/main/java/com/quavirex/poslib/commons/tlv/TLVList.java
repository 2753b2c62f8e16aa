package com.quavirex.poslib.commons.tlv;

import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.TripleDES;

import java.util.ArrayList;
import java.util.List;

/** EMV data items that can be picked by tag and written back as hex TLV. */
public class TLVList {
    private final List<TLV> items;

    private TLVList(List<TLV> items) {
        this.items = items;
    }

    public static TLVList fromBinary(byte[] data) {
        return new TLVList(TLVParser.parse(TripleDES.bytesToHexString(data)));
    }

    /** The items with these tags, in the order of the tags; absent tags are left out. */
    public TLVList getTLVs(String... tags) {
        List<TLV> picked = new ArrayList<>();
        for (String tag : tags) {
            TLV tlv = TLVParser.searchTLV(items, tag);
            if (tlv != null) picked.add(tlv);
        }
        return new TLVList(picked);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (TLV tlv : items) {
            sb.append(tlv.tag);
            int n = tlv.length;
            if (n > 0xFF) sb.append(String.format("82%04X", n));
            else if (n > 0x7F) sb.append(String.format("81%02X", n));
            else sb.append(String.format("%02X", n));
            sb.append(tlv.value);
        }
        return sb.toString();
    }
}

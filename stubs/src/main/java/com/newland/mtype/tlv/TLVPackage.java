// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtype.tlv;

import com.newland.mtype.util.ISOUtils;

import java.io.ByteArrayOutputStream;

/** EMV data as tag-length-value items (tags and values in hex, values shorter than 128 bytes). */
public class TLVPackage {
    private final ByteArrayOutputStream items = new ByteArrayOutputStream();

    public TLVPackage append(String tag, String value) {
        byte[] t = ISOUtils.hex2byte(tag), v = ISOUtils.hex2byte(value);
        items.write(t, 0, t.length);
        items.write(v.length);
        items.write(v, 0, v.length);
        return this;
    }

    public byte[] pack() {
        return items.toByteArray();
    }
}

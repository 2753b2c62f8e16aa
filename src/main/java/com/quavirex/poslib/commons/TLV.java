package com.quavirex.poslib.commons;

/** One BER-TLV item of EMV data; tag and value in upper-case hex. */
public class TLV {
    public String tag;
    public int length;
    public String value;

    public TLV(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }
}

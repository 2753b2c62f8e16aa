package com.quavirex.poslib.ISO.common;

/** Account type digits of the processing code (field 3). */
public enum IsoAccountType {
    DEFAULT_UNSPECIFIED("00");

    private final String code;

    IsoAccountType(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return code;
    }
}

package com.quavirex.poslib.ISO.common;

import java.util.Map;
import java.util.TreeMap;

/** Field number to value for one ISO message; field 0 is the MTI. */
public class IsoParameter {
    private final Map<Integer, String> parameters = new TreeMap<>();

    public void addParameter(int field, String value) {
        parameters.put(field, value);
    }

    public Map<Integer, String> getAll() {
        return parameters;
    }
}

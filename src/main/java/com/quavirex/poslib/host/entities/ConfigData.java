/*
 * Keeps settings as one JSON object in data: a store parses all of it into a map, adds or replaces
 * the key and writes it back, and each read parses it again.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/** Terminal parameters by tag, kept as one JSON object in data (a single row, id 0). */
@Entity
public class ConfigData {
    @PrimaryKey
    public int id;
    public String data;

    public void storeConfigData(String key, String value) {
        Map<String, Object> values = values();
        values.put(key, value);
        data = new Gson().toJson(values);
    }

    public Object getConfigData(String key) {
        return values().get(key);
    }

    private Map<String, Object> values() {
        // A null data reads as an empty map, so the first store starts a new object.
        if (data == null) return new HashMap<>();
        return new Gson().fromJson(data, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }
}

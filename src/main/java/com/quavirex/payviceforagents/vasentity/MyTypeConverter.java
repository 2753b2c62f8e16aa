/*
 * Lets Room store a string-keyed map as one JSON text column and rebuild it, with each direction
 * using a fresh Gson instance.
 */
package com.quavirex.payviceforagents.vasentity;

import android.arch.persistence.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MyTypeConverter {

    @TypeConverter
    public static Map<String, Object> hashMapFromJsonString(String jsonString) {
        // Parsed as a map of string values, so the returned map holds strings even though its
        // declared value type is Object.
        Type stringMapType = new TypeToken<HashMap<String, String>>() {
        }.getType();

        return new Gson().fromJson(jsonString, stringMapType);
    }

    @TypeConverter
    public static String hashMapToJsonString(Map<String, Object> object) {
        return new Gson().toJson(object);
    }
}

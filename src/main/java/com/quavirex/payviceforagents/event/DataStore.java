package com.quavirex.payviceforagents.event;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 *
 * Used to manage shared preferences
 */

public class DataStore {


    public static final String KEY_SUBSCRIBE_ALL = "_subscribed_to_all";
    private static final String S_P_NAME = DataStore.class.getSimpleName();
    private final SharedPreferences sharedPreferences;

    @SuppressLint("CommitPrefEdits")
    DataStore(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences(S_P_NAME, Context.MODE_PRIVATE);
    }


    // subscribes to all
    void setSubscribeToAll() {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(KEY_SUBSCRIBE_ALL, true);
        editor.commit();
    }

    // checks if user has subscribed to all topics
    boolean isSubscribedToAll() {
        return this.sharedPreferences.getBoolean(KEY_SUBSCRIBE_ALL, false);
    }

    // remove the key to certain value in shared preference
    void removeKey(String KEY) {
        SharedPreferences.Editor editor = getEditor();
        editor.remove(KEY);
        editor.commit();
    }


    // clears all shared preferences
    public void eraseSharedPreferences() {
        SharedPreferences.Editor editor = getEditor();
        editor.clear();
        editor.commit();
    }

    private SharedPreferences.Editor getEditor() {
        return sharedPreferences.edit();
    }
}

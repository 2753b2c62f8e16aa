package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

/** The terminal's keys as the host sent them (encrypted), a single row (id 0). */
@Entity
public class KeyHolder {
    @PrimaryKey
    public int id;
    public String sessionKey;
    public String pinKey;
    public String masterKey;
    public String track2Key;
    public String BDK;
    /** Chooses the test pair of master key components instead of the live pair. */
    public boolean isTestPlatform;

    public KeyHolder() {
    }

    @Ignore
    public KeyHolder(String masterKey, String sessionKey, String pinKey) {
        this.masterKey = masterKey;
        this.sessionKey = sessionKey;
        this.pinKey = pinKey;
    }

    public String getMasterKey() { return masterKey; }
    public String getSessionKey() { return sessionKey; }
    public String getPinKey() { return pinKey; }
    public boolean isTestPlatform() { return isTestPlatform; }
}

package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

/** The VAS terminal and merchant details with its keys, as the VAS key service returns them. */
@Entity
public class VasTerminalData {
    @NonNull
    @PrimaryKey
    public String tid = "";
    public String mid;
    public String merchantName;
    public String sessionKey;
    public String pinKey;
    public String currencyCode;
    public String countryCode;
    public String mcc;
}

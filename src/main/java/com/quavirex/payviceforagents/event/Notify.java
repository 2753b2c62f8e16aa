/*
 * Holds one immutable string value, plus the notification channel id as a shared constant.
 */
package com.quavirex.payviceforagents.event;

public class Notify {

    public static final String CHANNEL_ID = "payvice_agent_android";
    private final String mValue;

    public Notify(String value) {
        mValue = value;
    }

    public String getmValue() {
        return mValue;
    }
}

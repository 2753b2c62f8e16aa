package com.quavirex.poslib.deviceinterface;

/** What a card reader reports to its screen: the outcome of a card, or a message. */
public enum DeviceState {
    APPROVED, DECLINED, INFO
}

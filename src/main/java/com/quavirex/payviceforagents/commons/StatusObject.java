package com.quavirex.payviceforagents.commons;

import java.io.Serializable;

/** What a result screen shows: approved or not, the reason and the amount. */
public class StatusObject implements Serializable {
    private final boolean status;
    public String statusReason;
    private int statusAmountInKobo;

    public StatusObject(boolean status) {
        this.status = status;
    }

    public boolean statusIsApproved() {
        return status;
    }

    public void setStatusAmountInKobo(int amount) {
        statusAmountInKobo = amount;
    }

    public int getStatusAmountInKobo() {
        return statusAmountInKobo;
    }
}

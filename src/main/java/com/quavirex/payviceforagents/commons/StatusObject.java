/*
 * Holds the amount as an int count of kobo, whichever setter supplied it.
 */
package com.quavirex.payviceforagents.commons;

import java.io.Serializable;

/** What a result screen shows: approved or not, the reason and the amount. */
public class StatusObject implements Serializable {
    private boolean status;
    public String statusReason;
    public String statusRecipient;
    public String statusService;
    private int statusAmountInKobo;

    public StatusObject(boolean status) {
        this.status = status;
    }

    public boolean statusIsApproved() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setStatusAmount(double amount) {
        // Multiplies by 100 and rounds to the nearest whole, then narrows the long to int. For
        // example, 12.25 gives 1225, and 0.125 gives 13 because halves round up.
        statusAmountInKobo = (int) Math.round(amount * 100);
    }

    public void setStatusAmountInKobo(int amount) {
        statusAmountInKobo = amount;
    }

    public int getStatusAmountInKobo() {
        return statusAmountInKobo;
    }
}

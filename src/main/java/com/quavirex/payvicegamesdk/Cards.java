/*
 * Holds a card's number, expiry month and year, CVV and holder name. Only the holder name can be
 * changed after construction.
 */
package com.quavirex.payvicegamesdk;

/**
 * A payment card as CardUtilsForOnlineStorage stores it: number, expiry, CVV and holder name.
 */
public class Cards {

    private String pan;
    /**
     * Expiry month and year are stored as given, with no range check.
     */
    private int expiryMonth;
    private int expiryYear;
    private String cvv;
    private String cardHolder;

    public Cards(String pan, int expiryMonth, int expiryYear, String cvv, String cardHolder, String alias) {
        this.pan = pan;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
        this.cardHolder = cardHolder;
    }

    public String getPan() {
        return pan;
    }

    public int getExpiryMonth() {
        return expiryMonth;
    }

    public int getExpiryYear() {
        return expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public String getCardHolder() {
        return cardHolder;
    }

    public void setCardHolder(String cardHolder) {
        this.cardHolder = cardHolder;
    }
}

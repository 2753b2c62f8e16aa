package com.quavirex.payviceforagents.data.source.local.entitiy;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * A linked card, one row per PAN. Passed between screens as a Serializable extra.
 */
@Entity
public class Card implements Serializable {
    @ColumnInfo(name = "card_holder")
    public String cardHolder;

    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "card_pan")
    public String PAN;

    @ColumnInfo(name = "card_expiry_month")
    public String expiryMonth;

    @ColumnInfo(name = "card_expiry_year")
    public String expiryYear;

    @ColumnInfo(name = "card_verification_code")
    public String CVV;

    /** The card PIN entered for one payment; never stored. */
    @Ignore
    public String pin;

    /**
     * The first six and last four digits with the middle digits starred, as CardUtils.processPan
     * shows them.
     */
    public String getMaskedPan() {
        StringBuilder masked = new StringBuilder(PAN.substring(0, 6));
        for (int i = 10; i < PAN.length(); i++) {
            masked.append('*');
        }
        return masked.append(PAN.substring(PAN.length() - 4)).toString();
    }
}

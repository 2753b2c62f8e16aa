// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtype.module.common.emv;

import com.newland.mtype.tlv.TLVPackage;

/** What the reader read from the card for one transaction. */
public class EmvTransInfo {
    byte[] track2, onlinePin;
    String cardholderName, transactionDate, issuerCountryCode;
    TLVPackage external;

    public byte[] getTrack_2_eqv_data() { return track2; }
    public String getCardholderName() { return cardholderName; }
    public String getTransactionDate() { return transactionDate; }
    public String getIssuerCountryCode() { return issuerCountryCode; }
    public byte[] getOnLinePin() { return onlinePin; }
    public TLVPackage getExternalPackage() { return external; }
}

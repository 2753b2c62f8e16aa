/*
 * Holds the outcome of one card transaction, both as a Room table row keyed by RRN and as a
 * Parcelable that can pass between Android components. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, and CREATOR links that constructor to the
 * framework's unmarshalling. isApproved judges the outcome from the response code alone. The
 * rolled-back flag is private and is reached only through its getter and setter.
 */
package com.quavirex.poslib.host.entities;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.quavirex.poslib.host.Host;

@Entity
public class TransactionResult implements Parcelable {
    /**
     * The primary key must not be null, hence the empty-string default; two results with the same
     * RRN address the same row.
     */
    @PrimaryKey
    @NonNull
    public String RRN = "";
    public String authID = "";
    public String STAN = "";
    public String PAN = "";
    public String transactionStatus = "";
    public String responseCode = "";
    public String transactionStatusReason = "";
    public String accountType = "";
    public String batchNumber = "";
    public String merchantID = "";
    public String isoTransmissionDateTime = "";
    public String terminalID = "";
    public String originalForwardingInstitutionCode = "";
    public String cardHolderName = "";
    public String cardExpiry = "";
    public String TSI = "";
    public String TVR = "";
    public String AID = "";
    public String IAD = "";
    /**
     * Unlike the other string fields, this one starts as null.
     */
    public String vasTransactionResult = null;

    public long amount;
    public long additionalAmount;
    public Host.TransactionType transactionType;
    public long longDateTime;


    private boolean isRolledBack = false;

    @Ignore
    public String issuerAuthData91;
    @Ignore
    public String issuerScript71;
    @Ignore
    public String issuerScript72;

    /**
     * Android calls this to rebuild objects from a Parcel and to allocate arrays of them.
     */
    public static final Creator<TransactionResult> CREATOR = new Creator<TransactionResult>() {
        @Override
        public TransactionResult createFromParcel(Parcel in) {
            return new TransactionResult(in);
        }

        @Override
        public TransactionResult[] newArray(int size) {
            return new TransactionResult[size];
        }
    };

    public TransactionResult() {
    }

    /**
     * Each read must match the type and position of the corresponding write in writeToParcel;
     * adding or moving a field on only one side shifts every later value. readString can return
     * null, so fields that default to an empty string come back null if null was written.
     */
    protected TransactionResult(Parcel in) {
        RRN = in.readString();
        authID = in.readString();
        STAN = in.readString();
        PAN = in.readString();
        transactionStatus = in.readString();
        responseCode = in.readString();
        transactionStatusReason = in.readString();
        accountType = in.readString();
        batchNumber = in.readString();
        merchantID = in.readString();
        isoTransmissionDateTime = in.readString();
        terminalID = in.readString();
        originalForwardingInstitutionCode = in.readString();
        cardHolderName = in.readString();
        cardExpiry = in.readString();
        amount = in.readLong();
        additionalAmount = in.readLong();
        longDateTime = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        isRolledBack = in.readByte() != 0;
        issuerAuthData91 = in.readString();
        issuerScript71 = in.readString();
        issuerScript72 = in.readString();
        vasTransactionResult = in.readString();
        TVR = in.readString();
        TSI = in.readString();
        AID = in.readString();
        IAD = in.readString();
        // Read last because it is written last, as a Serializable, then cast back to
        // Host.TransactionType.
        transactionType = (Host.TransactionType) in.readSerializable();
    }

    /**
     * The order of these writes is the format that the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RRN);
        dest.writeString(authID);
        dest.writeString(STAN);
        dest.writeString(PAN);
        dest.writeString(transactionStatus);
        dest.writeString(responseCode);
        dest.writeString(transactionStatusReason);
        dest.writeString(accountType);
        dest.writeString(batchNumber);
        dest.writeString(merchantID);
        dest.writeString(isoTransmissionDateTime);
        dest.writeString(terminalID);
        dest.writeString(originalForwardingInstitutionCode);
        dest.writeString(cardHolderName);
        dest.writeString(cardExpiry);
        dest.writeLong(amount);
        dest.writeLong(additionalAmount);
        dest.writeLong(longDateTime);
        dest.writeByte((byte) (isRolledBack ? 1 : 0));
        dest.writeString(issuerAuthData91);
        dest.writeString(issuerScript71);
        dest.writeString(issuerScript72);
        dest.writeString(vasTransactionResult);
        dest.writeString(TVR);
        dest.writeString(TSI);
        dest.writeString(AID);
        dest.writeString(IAD);
        dest.writeSerializable(transactionType);
    }

    @Override
    public int describeContents() {
        // 0 declares that the object carries no file descriptors.
        return 0;
    }

    /**
     * Produces one labeled line per field, each ending in a newline. vasTransactionResult, the
     * three issuer fields, longDateTime and the rolled-back flag are left out. Amounts print as
     * raw numbers, for example AMOUNT: 1500.
     */
    @Override
    public String toString() {
        return "TERMINAL ID: " + terminalID + "\n" +
                "AUTH ID: " + authID + "\n" +
                "STAN: " + STAN + "\n" +
                "RRN: " + RRN + "\n" +
                "CARDHOLDER: " + cardHolderName + "\n" +
                "PAN: " + PAN + "\n" +
                "EXPIRY DATE: " + cardExpiry + "\n" +
                "AMOUNT: " + amount + "\n" +
                "ADDITIONAL AMOUNT: " + additionalAmount + "\n" +
                "TRANSACTION TYPE: " +
                transactionType + "\n" + "RESPONSE CODE: " + responseCode + "\n" +
                "AID: " + AID + "\n" +
                "IAD: " + IAD + "\n" +
                "TVR: " + TVR + "\n" +
                "TSI: " + TSI + "\n" +
                "TRANSACTION STATUS: " + transactionStatus + "\n" +
                "TRANSACTION STATUS REASON: " + transactionStatusReason + "\n" +
                "ACCOUNT TYPE: " + accountType + "\n" +
                "BATCH NUMBER: " + batchNumber + "\n" +
                "MERCHANT ID: " + merchantID + "\n" +
                "Original Forwarding Institution Code: " + originalForwardingInstitutionCode + "\n" +
                "ISO TRANSMISSION DATE & TIME: " + isoTransmissionDateTime + "\n";

    }

    /**
     * Approved only when the trimmed code is exactly 00, so " 00 " is approved and "05" is not; a
     * null responseCode, which a Parcel round trip can produce, throws NullPointerException.
     */
    public boolean isApproved(){
        return responseCode.trim().equals("00");
    }

    public boolean isRolledBack() {
        return isRolledBack;
    }

    public void setRolledBack(boolean rolledBack) {
        isRolledBack = rolledBack;
    }
}

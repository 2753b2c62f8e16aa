/*
 * Immutable holder that TransactionProcessor reads. Its sequence number becomes the six-digit
 * STAN, its type is sent by name, and its data supplies the card and the amounts.
 */
package com.quavirex.poslib.TAMS.tams;

import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.utils.TransactionData;

/** One TAMS transaction: its sequence number, type and data. */
public class Transaction {
    private final int sequenceNumber;
    private final Host.TransactionType type;
    private final TransactionData transactionData;

    public Transaction(int sequenceNumber, Host.TransactionType type, TransactionData transactionData) {
        this.sequenceNumber = sequenceNumber;
        this.type = type;
        this.transactionData = transactionData;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public Host.TransactionType getType() {
        return type;
    }

    public TransactionData getTransactionData() {
        return transactionData;
    }
}

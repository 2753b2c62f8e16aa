/*
 * Implements Host for the TAMS protocol. Key and parameter downloads go to a DeviceConfigurator,
 * and each online transaction goes to a new TransactionProcessor. A sequence number kept in
 * private SharedPreferences numbers each transaction: parameter download and end-of-day reset it
 * to 1, and each transaction reads it and then bumps it. The latest TransactionProcessor is kept
 * so rollBackTransaction can undo the most recent transaction made through this instance.
 */
package com.quavirex.poslib.TAMS;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.TAMS.requests.DeviceConfigurator;
import com.quavirex.poslib.TAMS.requests.TransactionProcessor;
import com.quavirex.poslib.TAMS.tams.Transaction;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;

public class TamsHost implements Host {

    /**
     * Preference key and file name under which the next sequence number is stored.
     */
    private static String SEQUENCE_NUMBER = "sequence_no";
    private static String PREF = "tams_prefs";

    private DeviceConfigurator deviceConfigurator = new DeviceConfigurator();
    /**
     * Holds the processor of the most recent transaction; it stays null until the first one, and
     * rollBackTransaction checks for that.
     */
    private TransactionProcessor transactionProcessor;


    private Context context;

    public TamsHost(Context context) {
        this.context = context;
    }

    @Override
    public KeyHolder downloadTerminalKeys(ConnectionData connectionData) throws Exception {
        return deviceConfigurator.downloadTerminalKeys(connectionData);
    }

    @Override
    public ConfigData downloadTerminalParameters(ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        resetSequenceNumber();
        return deviceConfigurator.downloadConfigurationAndRunEOD(context, connectionData, keyHolder);
    }

    /**
     * Resets the sequence to 1, then runs end-of-day for the batch, passed as its decimal string.
     * The configurator's reply is parsed as an int, so a non-numeric reply throws
     * NumberFormatException.
     */
    public int runEOD(ConnectionData connectionData, KeyHolder keyHolder,int currentBatch) throws Exception {
        resetSequenceNumber();
        return Integer.parseInt(deviceConfigurator.runOnlineEOD(connectionData, keyHolder, "" + currentBatch));
    }

    @Override
    public TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData, @Nullable String panBlock, @Nullable String sessionKey) {
        // Types with no case below, such as AUTH_ONLY or PRE_AUTH, stay NONE;
        // PURCHASE_WITH_CASH_ADVANCE is sent as a plain PURCHASE.
        TransactionType type = TransactionType.NONE;

        switch (transactionType) {
            case BALANCE_INQUIRY:
                type = TransactionType.BALANCE_INQUIRY;
                break;
            case PURCHASE:
                type = TransactionType.PURCHASE;
                break;
            case PURCHASE_WITH_CASH_ADVANCE:
                type = TransactionType.PURCHASE;
                break;
            case PURCHASE_WITH_CASH_BACK:
                type = TransactionType.PURCHASE_WITH_CASH_BACK;
                break;
            case REFUND:
                type = TransactionType.REFUND;
                break;
            case REVERSAL:
                type = TransactionType.REVERSAL;
                break;

        }

        int sequenceNumber = getAndUpdateSequenceNumber();

        Transaction transaction = new Transaction(sequenceNumber, type, transactionData);

        transactionProcessor = new TransactionProcessor(connectionData, transactionData.getKeyHolder(), transaction);
        TransactionResult result = transactionProcessor.processTransaction();


        // A STAN that is not a decimal integer makes parseInt throw NumberFormatException out of
        // this method after the transaction has run.
        int returnedSeqNumber = Integer.parseInt(result.STAN);

        // Moves the stored counter past a higher STAN from the host. If 5 was sent, 6 is already
        // stored; a returned 9 then saves 10, while a returned STAN at or below 5 leaves 6 in
        // place.
        if (returnedSeqNumber > sequenceNumber) {
            returnedSeqNumber++;
            saveSequenceNumber(returnedSeqNumber);
        }

        return result;
    }

    @Override
    public TransactionResult initiateOnlineTransaction(TransactionType transactionType, ConnectionData connectionData, TransactionData transactionData, TransactionResult transactionResult, String panBlock, String sessionKey) {
        return null;
    }

    @Override
    public TransactionResult rollBackTransaction() {
        if (transactionProcessor == null) {
            throw new RuntimeException("No transaction found");
        }
        return transactionProcessor.rollBack();
    }


    /**
     * Public so callers can restart numbering; this class calls it before parameter download and
     * before end-of-day.
     */
    public void resetSequenceNumber() {
        saveSequenceNumber(1);

    }

    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so
     * the next read already sees the new value.
     */
    private void saveSequenceNumber(int sequenceNumber) {
        context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .edit()
                .putInt(SEQUENCE_NUMBER, sequenceNumber)
                .apply();

    }

    /**
     * Returns the stored number, or 1 when none is stored yet, and stores the next one; the first
     * call returns 1 and leaves 2 stored.
     */
    public int getAndUpdateSequenceNumber() {
        int currentValue = context.getSharedPreferences(PREF, Context.MODE_PRIVATE)
                .getInt(SEQUENCE_NUMBER, 1);
        saveSequenceNumber(currentValue + 1);
        return currentValue;
    }
}

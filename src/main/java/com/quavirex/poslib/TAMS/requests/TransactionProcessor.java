/*
 * Turns a Transaction into a TAMS "Transaction" request and copies the card and input details plus
 * the host's reply into a TransactionResult. That result is kept in a field, and rollBack reuses
 * its STAN and RRN. processTransaction must therefore run before rollBack. Failures during the
 * exchange become a Declined result instead of propagating.
 */
package com.quavirex.poslib.TAMS.requests;

import com.quavirex.poslib.ISO.common.Constants;
import com.quavirex.poslib.ISO.common.IsoUtility;
import com.quavirex.poslib.ISO.common.TlvHelper;
import com.quavirex.poslib.TAMS.tams.TamsRequest;
import com.quavirex.poslib.TAMS.tams.Transaction;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;

import java.util.Map;

/** Runs one transaction on a TAMS host, and its reversal. */
public class TransactionProcessor {
    private final ConnectionData connectionData;
    private final KeyHolder keyHolder;
    private final Transaction transaction;
    /**
     * Set by processTransaction and later updated in place by rollBack.
     */
    private TransactionResult result;

    public TransactionProcessor(ConnectionData connectionData, KeyHolder keyHolder, Transaction transaction) {
        this.connectionData = connectionData;
        this.keyHolder = keyHolder;
        this.transaction = transaction;
    }

    /** A failed exchange gives a Declined result with the reason; it never throws. */
    public TransactionResult processTransaction() {
        TransactionData data = transaction.getTransactionData();
        EmvCard card = data.getEmvCard();
        // The sequence number is zero-padded to six digits, so 42 becomes "000042".
        String stan = String.format("%06d", transaction.getSequenceNumber());
        result = new TransactionResult();
        result.STAN = stan;
        result.transactionType = transaction.getType();
        result.amount = data.getInputData().getAmount();
        result.additionalAmount = data.getInputData().getAdditionalAmount();
        // The PAN and expiry are cut from track 2 at its 'D' or '=' separator before the PAN is
        // passed through IsoUtility.processPan.
        result.PAN = IsoUtility.processPan(TlvHelper.getPan(card.getTrack2Data()));
        result.cardExpiry = TlvHelper.getExpiryDate(card.getTrack2Data());
        result.cardHolderName = card.getCardHolderName();
        result.terminalID = connectionData.getTerminalID();
        // The account type's ordinal is wrapped as "00" + ordinal + "0"; ordinal 1 gives "0010".
        // The request below sends only ordinal + "0", which here is "10".
        result.accountType = IsoUtility.getAccountTypeString("00" + data.getInputData().getAccountType().ordinal() + "0");
        result.longDateTime = System.currentTimeMillis();
        result.AID = card.getXaid();
        result.TVR = card.getXtvr();
        result.TSI = card.getXtsi();
        result.IAD = card.getIAD();
        try {
            EmvCard.PinInfo pin = card.getPinInfo();
            // Optional values such as the PIN block become empty parameters when null, because
            // TamsRequest.add stores null as "".
            Map<String, String> reply = new TamsRequest(connectionData, "Transaction")
                    .add("type", transaction.getType().name())
                    .add("stan", stan)
                    .add("amount", "" + result.amount)
                    .add("additionalamount", "" + result.additionalAmount)
                    .add("accounttype", data.getInputData().getAccountType().ordinal() + "0")
                    .add("track2", card.getTrack2Data())
                    .add("icc", card.getIccData())
                    .add("pinblock", pin == null ? null : pin.getXpinBlock())
                    .send();
            String rc = reply.get("rc");
            result.responseCode = rc;
            // When the host returns no rrn, the STAN stands in as the reference number that
            // rollBack later sends.
            result.RRN = reply.containsKey("rrn") ? reply.get("rrn") : stan;
            // A host-supplied STAN replaces the locally formatted one.
            if (reply.containsKey("stan")) result.STAN = reply.get("stan");
            if (reply.containsKey("authid")) result.authID = reply.get("authid");
            if (reply.containsKey("batchno")) result.batchNumber = reply.get("batchno");
            // Only response code "00" counts as approved; any other code, including a missing one,
            // is Declined.
            result.transactionStatus = "00".equals(rc) ? "Approved" : "Declined";
            // The host's own message takes priority; otherwise the text comes from the
            // response-code table in Constants.
            result.transactionStatusReason = reply.containsKey("message") ? reply.get("message") : Constants.getResponseMessageFromCode(rc);
        } catch (Exception e) {
            // On a failed exchange responseCode stays unset, while the RRN still gets the STAN so
            // that a reversal has something to quote.
            result.RRN = stan;
            result.transactionStatus = "Declined";
            result.transactionStatusReason = e.getMessage() != null ? e.getMessage() : "No response from server";
        }
        return result;
    }

    /** Asks the host to reverse the transaction; the result says whether it did. */
    public TransactionResult rollBack() {
        boolean reversed;
        try {
            // A reversal counts as done only if the host answers rc "00"; an exception counts as
            // not reversed.
            reversed = "00".equals(new TamsRequest(connectionData, "Reversal")
                    .add("stan", result.STAN).add("rrn", result.RRN).send().get("rc"));
        } catch (Exception e) {
            reversed = false;
        }
        // The status becomes Declined whether or not the reversal succeeded; setRolledBack records
        // which outcome occurred.
        result.transactionStatus = "Declined";
        result.setRolledBack(reversed);
        result.transactionStatusReason = reversed ? "transaction with ref number " + result.RRN + " has been rolled back " : "Could not roll back";
        return result;
    }
}

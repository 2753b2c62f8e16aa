/*
 * Builds and sends an ISO 8583 0200 message that refunds part of an earlier transaction. The
 * constructor works out the amount left after the refund and the original-data string from the
 * reversal data. processOnlineTransaction then sets the fields, appends a hash made with the
 * session key, sends the bytes through IsoTransactionExecutor and maps the host reply into
 * transactionResult. Fields 90 and 95 depend on state the constructor sets, and amount, pan,
 * fromAccountType and the other unqualified values come from the superclass.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.Utilities;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

public class GtmsRefundTransaction  extends GtmsDefaultTransaction {

    private IsoReversalTransactionData reversalTransactionData;
    private String originalSequenceNumber;
    private String originalAmount;
    /**
     * The original amount minus this request's amount, left-padded with zeros to 12 digits; it is
     * sent twice in field 95.
     */
    private String replacementAmount;
    private String originalDataElements;

    public GtmsRefundTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);

        reversalTransactionData = transactionData;
        originalAmount = reversalTransactionData.getOriginalAmount();

        //processing code is based on the source account type
        processingCode = "20"+ fromAccountType + "00";

        originalSequenceNumber = reversalTransactionData.getOriginalSequenceNumber();

        // Both amounts go through Integer.parseInt, so each must be a plain digit string within
        // int range. A bad value throws here in the constructor, outside the catch in
        // processOnlineTransaction.
        int origAmnt = Integer.parseInt(originalAmount);
        int correctedAmnt = Integer.parseInt(amount);

        // Example: original "5000" and amount "2000" give 3000, which is padded to "000000003000".
        int finalAmnt = origAmnt - correctedAmnt;
        replacementAmount = Utility.padLeft(finalAmnt+"", 12,'0');

        // Padded to 11 characters to fill the last slot of field 90.
        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(), 11, '0');

        //get the first 6 digits of card number
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase();
        // The first six track 2 characters are padded to 11, so "539983" becomes "00000539983".
        // substring throws if the track 2 data has fewer than six characters.
        acqCode = Utility.padLeft(acqCode, 11, '0');
        // The parts are 4 + 6 + 10 + 11 + 11 = 42 characters, the fixed width of field 90. The
        // original sequence number is left-padded with zeros to 6 digits.
        originalDataElements = "0200" + Utility.padLeft(originalSequenceNumber, 6, '0') + reversalTransactionData.getIsoTransmissionDateTime() + acqCode + originalForwardingInstCode;
    }

    /**
     * Any exception from building, hashing, sending or parsing goes to handleException, and
     * transactionResult is still returned.
     */
    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();
            // Written in hex so the type reads as 0200, the same code that begins field 90.
            isoMsge.setType(0x200);

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // Field 4 carries this request's amount; the remaining amount goes only in field 95.
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(sequenceNumber + "", 6, '0'), 6));
            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));

            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));

            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));

            isoMsge.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));

            isoMsge.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));
            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));
            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));

            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));


            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            // When no PIN block comes back, field 52 is left out of the message.
            if (!pinBlock.isEmpty()) {
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));
            }

            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            isoMsge.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            // Two 12-digit amounts plus the 18-character tail make the 42-character fixed width.
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, replacementAmount + replacementAmount + "D00000000D00000000", 42));
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            //leave space to perform MAC calculation
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // The hash is computed over the trimmed encoded text and then appended to it, so the
            // host gets the message followed by its hash.
            String isoMessage = new String(isoMsge.writeData()).trim();

            //calculate the message hash with the session key
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());
            isoMessage += hash;

            // The request data is recorded in transactionResult before the network call, so it is
            // there even if sending throws.
            buildTransactionResultData(isoMsge);
            String response = IsoTransactionExecutor.execute(this.context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);

            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);
            processHostResponse(isoMsg);

            // The response code is read after processHostResponse. Only "00" counts as success,
            // and any other code marks the result Declined.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatus = "Ok";
                // The amount in the host's field 4 is parsed as a long. A non-numeric value throws
                // and is caught below.
                transactionResult.transactionStatusReason = "transaction with ref number " + isoMsg.getString(37) + " has been refunded " + Utilities.parseLongIntoNairaKoboString(Long.parseLong(isoMsg.getString(4)));

            } else {
                transactionResult.transactionStatus = "Declined";
            }

        } catch (Exception e) {
            handleException(e, false);
        }
        return transactionResult;
    }
}

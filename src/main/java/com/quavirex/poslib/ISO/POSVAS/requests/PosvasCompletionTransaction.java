/*
 * Builds and sends the completion of a pre-authorisation. The constructor sets processing code 61
 * with the account type and derives field 90 from the pre-auth result. processOnlineTransaction
 * fills a 0200 from inherited fields, appends the TripleDES.generateHash256Value hash under the
 * session key and sends the bytes through IsoTransactionExecutor. It then hands the parsed reply
 * to processCompletionTransaction. Exceptions go to handleException, and transactionResult is
 * returned either way.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import org.jpos.iso.ISOMsg;

/**
 * Completion of an earlier pre-authorisation: a 0200 with processing code 61 whose field 90 names
 * the 0100 it completes. The result is read from the host's reply.
 */
public class PosvasCompletionTransaction extends PosvasDefaultTransaction {
    /**
     * Layout of field 90: MTI 0100, a 6-digit STAN, the pre-auth's transmission date-time, then
     * 11-digit acquiring and forwarding codes. With a 10-character date-time this totals the 42
     * characters that field 90 is declared with.
     */
    private final String originalDataElements;

    public PosvasCompletionTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey, TransactionResult preAuthResult) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
        processingCode = "61" + fromAccountType + "00";
        // The first six characters of track 2, where the PAN starts, are upper-cased and
        // left-padded with zeros to 11, so 123456 becomes 00000123456. A track 2 shorter than six
        // characters throws here.
        String acqCode = Utility.padLeft(transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase(), 11, '0');
        String forwardingCode = Utility.padLeft(preAuthResult.originalForwardingInstitutionCode, 11, '0');
        // A STAN of 42 is padded to 000042.
        originalDataElements = "0100" + Utility.padLeft(preAuthResult.STAN, 6, '0') + preAuthResult.isoTransmissionDateTime + acqCode + forwardingCode;
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage request = new IsoMessage();
            request.setType(0x200);
            request.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            request.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            // The amount is left-padded to 12 digits, so 5000 becomes 000000005000.
            request.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12));
            request.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            request.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(sequenceNumber + "", 6, '0'), 6));
            request.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            request.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));
            request.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            request.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            request.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
            request.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            request.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));
            request.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));
            request.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));
            request.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            request.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            request.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));
            request.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            request.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            request.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            request.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            request.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));
            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            // When getDecryptedPinBlock returns an empty string, field 52 is left out of the
            // message entirely.
            if (!pinBlock.isEmpty()) {
                request.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));
            }
            request.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            request.setField(90, new IsoValue<>(IsoType.ALPHA, originalDataElements, 42));
            request.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            request.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // As in the other requests, the hash replaces field 128's trimmed padding.
            String message = new String(request.writeData()).trim();
            // The hash is computed over the trimmed message with the session key. The bytes sent
            // are exactly the hashed text followed by its hash.
            message += TripleDES.generateHash256Value(message, getSessionKey());

            // Result data is filled from the request before sending, so transactionResult already
            // holds the request details if sending or parsing throws.
            buildTransactionResultData(request);
            // The UTF-8 message passes through IsoAdapter.prepareByteStream before
            // IsoTransactionExecutor sends it over connectionData, and the reply string is parsed
            // into a jPOS ISOMsg.
            String response = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(message.getBytes("UTF-8")), connectionData);
            ISOMsg responseIso = new IsoAdapter(context).processISOBitStream(response);
            processCompletionTransaction(responseIso);
        } catch (Exception e) {
            handleException(e, true);
        }
        return transactionResult;
    }
}

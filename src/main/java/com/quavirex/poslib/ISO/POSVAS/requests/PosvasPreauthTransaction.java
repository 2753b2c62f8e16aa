/*
 * Sends an ISO 8583 request of type 0100 to the host and turns the reply into the inherited
 * transaction result. The constructor fixes the processing code from the inherited account type.
 * processOnlineTransaction then copies the inherited card, terminal and timing values into a j8583
 * IsoMessage and serialises it. It appends a session-key hash where field 128 would sit and sends
 * the text through IsoTransactionExecutor. The reply is parsed with jPOS through IsoAdapter and
 * handed to processHostResponse; any failure goes to handleException, and transactionResult is
 * returned either way.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;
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
 * The preauth transaction type
 */
public class PosvasPreauthTransaction extends PosvasDefaultTransaction {

    private static final String TAG = PosvasPreauthTransaction.class.getSimpleName();

    /**
     * fromAccountType is read only after the parent constructor has run; the code is "60", the
     * account type, then "00", so an account type of "10" gives "601000", which field 3 sends as
     * six characters.
     */
    public PosvasPreauthTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
        processingCode = "60" + fromAccountType +"00";
        Log.i("Dev Log", "Processing code: " + processingCode);
    }

    /**
     * Every field value used here is inherited state; the method sets no fields of its own except
     * through buildTransactionResultData, processHostResponse and handleException.
     */
    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();
            // j8583 writes the type in hexadecimal, so 0x100 goes out as the MTI "0100".
            isoMsge.setType(0x100); //message Type Indicator for Request

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan)); //Pan_01
            // For ALPHA values the last argument is the fixed width of the field in the serialised
            // message.
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode,6)); //Processing Code
            // The amount is left-padded with zeros to twelve digits, so "1500" becomes
            // "000000001500".
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12)); //Amount_04

            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime,10)); //10 chars

            // The sequence number becomes a six-digit STAN, so 42 is sent as "000042".
            isoMsge.setField(11, new IsoValue<>(IsoType.ALPHA, Utility.padLeft("" + sequenceNumber, 6, '0'), 6)); //Stan_11

            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));  //hhmmss

            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));  //MMDD

            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4)); //expiry date

            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));

            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3)); // pos_Entry_Mode

            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));


            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2)); //2 chars

            isoMsge.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2)); //2 chars

            isoMsge.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));

            // LLVAR fields carry a two-digit length prefix instead of a fixed width.
            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode)); // ACQIRING_INST_ID_CODE

            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data)); //PAN/tk2

            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));

            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));

            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8)); //8 chars

            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15)); //15 chars

            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40)); //40 chars

            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3)); //3 chars

            // The PIN block is derived from the card's PIN info with the key holder from the
            // transaction data.
            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(),transactionData.getKeyHolder());
            // With an empty PIN block, field 52 is never set, so it is absent from the bitmap as
            // well as the data.
            if (!pinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16)); // 16 chars PIN

            // LLLVAR uses a three-digit length prefix, which leaves room for ICC data longer than
            // 99 characters.
            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData)); //ICCDATA
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            // Field 128 is set empty only so that the bitmap marks it present; its 40 blank
            // characters come last in the output and are trimmed off before the hash takes their
            // place.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40)); //Hash Code to be generated and set


            // Fields 2, 35, 52 and 55 are left out of this log.
            Log.i(TAG, "IsoMessage sent - Field 0: " + isoMsge.getType());
            Log.i(TAG, "IsoMessage sent - Field 3: " + String.valueOf(isoMsge.getField(3)));
            Log.i(TAG, "IsoMessage sent - Field 4: " + String.valueOf(isoMsge.getField(4)));
            Log.i(TAG, "IsoMessage sent - Field 7: " + String.valueOf(isoMsge.getField(7)));
            Log.i(TAG, "IsoMessage sent - Field 11: " + String.valueOf(isoMsge.getField(11)));
            Log.i(TAG, "IsoMessage sent - Field 12: " + String.valueOf(isoMsge.getField(12)));
            Log.i(TAG, "IsoMessage sent - Field 13: " + String.valueOf(isoMsge.getField(13)));
            Log.i(TAG, "IsoMessage sent - Field 14: " + String.valueOf(isoMsge.getField(14)));
            Log.i(TAG, "IsoMessage sent - Field 18: " + String.valueOf(isoMsge.getField(18)));
            Log.i(TAG, "IsoMessage sent - Field 22: " + String.valueOf(isoMsge.getField(22)));
            Log.i(TAG, "IsoMessage sent - Field 23: " + String.valueOf(isoMsge.getField(23)));
            Log.i(TAG, "IsoMessage sent - Field 25: " + String.valueOf(isoMsge.getField(25)));
            Log.i(TAG, "IsoMessage sent - Field 26: " + String.valueOf(isoMsge.getField(26)));
            Log.i(TAG, "IsoMessage sent - Field 28: " + String.valueOf(isoMsge.getField(28)));
            Log.i(TAG, "IsoMessage sent - Field 32: " + String.valueOf(isoMsge.getField(32)));

            Log.i(TAG, "IsoMessage sent - Field 37: " + String.valueOf(isoMsge.getField(37)));
            Log.i(TAG, "IsoMessage sent - Field 40: " + String.valueOf(isoMsge.getField(40)));
            Log.i(TAG, "IsoMessage sent - Field 41: " + String.valueOf(isoMsge.getField(41)));
            Log.i(TAG, "IsoMessage sent - Field 42: " + String.valueOf(isoMsge.getField(42)));
            Log.i(TAG, "IsoMessage sent - Field 43: " + String.valueOf(isoMsge.getField(43)));
            Log.i(TAG, "IsoMessage sent - Field 49: " + String.valueOf(isoMsge.getField(49)));
            Log.i(TAG, "IsoMessage sent - Field 123: " + String.valueOf(isoMsge.getField(123)));
            Log.i(TAG, "IsoMessage sent - Field 128: " + String.valueOf(isoMsge.getField(128)));

            // trim() removes the trailing blanks of the empty field 128, so the hash is appended
            // directly after field 123.
            String isoMessage = new String(isoMsge.writeData()).trim();

            // The hash covers the whole serialised message text and is keyed with the session key;
            // it is uppercased here before use.
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey()).toUpperCase();
            Log.d(TAG + ": hash:", hash);

            isoMessage = isoMessage + hash;

            // Runs before the network call, so it takes effect even when sending or parsing then
            // throws.
            buildTransactionResultData(isoMsge);

            // The UTF-8 bytes are framed by IsoAdapter.prepareByteStream and sent over the
            // connection in connectionData; the host's reply comes back as a string.
            String response = IsoTransactionExecutor.execute(context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);

            Log.d(TAG + ": Nibss response:", response);

            // The reply is parsed into a jPOS ISOMsg, not the j8583 type used to build the
            // request.
            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(isoMsg);
        } catch (Exception e) {
            e.printStackTrace();
            // Failures anywhere in the build, send or parse path end here instead of propagating.
            handleException(e, true);
        }

        // The same transactionResult object is returned whether the exchange succeeded or
        // handleException ran.
        return transactionResult;
    }

}

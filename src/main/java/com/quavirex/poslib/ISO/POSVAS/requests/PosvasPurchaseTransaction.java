/*
 * Sends an ISO 8583 request of type 0200 to the host and fills the inherited transaction result
 * from the reply. It carries the same field set as the preauth request, with processing code "00"
 * plus the account type. The message is serialised by j8583, hashed with the session key in place
 * of field 128 and framed by IsoAdapter. When the transaction data holds VAS data, that data
 * travels in the same frame, and the reply is split into an ISO part and a VAS answer. The ISO
 * part is parsed through jPOS and passed to processHostResponse; errors go to handleException, and
 * the result object is returned in every case.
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

public class PosvasPurchaseTransaction extends PosvasDefaultTransaction {
    public PosvasPurchaseTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
        // An account type of "10" gives "001000", sent as six characters in field 3.
        processingCode ="00" + fromAccountType +"00";
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try {
            IsoMessage isoMsge = new IsoMessage();
            // j8583 writes the type in hexadecimal, so 0x200 goes out as "0200".
            isoMsge.setType(0x200); //message Type Indicator for Request

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan)); //Pan_01
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode,6)); //Processing Code
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12, '0'), 12)); //Amount_04

            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10)); //10 chars

            // Here the STAN is typed NUMERIC; a sequence number of 7 is sent as "000007".
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft("" + sequenceNumber, 6, '0'), 6)); //Stan_11

            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));  //hhmmss

            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));  //MMDD

            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4)); //expiry date

            isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));

            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3)); // pos_Entry_Mode

            isoMsge.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));


            isoMsge.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2)); //2 chars

            isoMsge.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2)); //2 chars

            isoMsge.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));

            isoMsge.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode)); // ACQIRING_INST_ID_CODE

            isoMsge.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data)); //PAN/tk2

            isoMsge.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));

            isoMsge.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));

            isoMsge.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8)); //8 chars

            isoMsge.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15)); //15 chars

            isoMsge.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40)); //40 chars

            isoMsge.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3)); //3 chars

            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(),transactionData.getKeyHolder());

            // An empty PIN block leaves field 52 out of the bitmap entirely.
            if (!pinBlock.isEmpty())
                isoMsge.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16)); // 16 chars PIN
            isoMsge.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData)); //ICCDATA
            isoMsge.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));

            // Set empty only so the bitmap marks field 128; its blanks are trimmed away and the
            // hash is appended in their place.
            isoMsge.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40)); //Hash Code to be generated and set
            System.out.println("Refund Iso Message: ");

            System.out.println("MTI-: " + isoMsge.getType());
                // Prints every present field except 2, 14, 35, 52 and 55, keeping the card number,
                // expiry date, track 2, PIN block and ICC data out of the output.
                for(int i=0;i<=128;i++){
                    if(isoMsge.hasField(i) && i != 2 && i != 14 && i != 35 && i != 52 && i != 55){
                        System.out.println("Field-"+i+": "+isoMsge.getField(i));
                    }
                }

            String isoMessage = new String(isoMsge.writeData()).trim();

            // Unlike the preauth request, the hash is appended in the case the hash routine
            // returns it.
            String hash  = TripleDES.generateHash256Value(isoMessage, getSessionKey());
            isoMessage = isoMessage +hash;

            // Runs before the send, so it has taken effect even if the exchange fails.
            buildTransactionResultData(isoMsge);

            // A VAS purchase carries its VAS request after the message, and the switch answers
            // with the VAS answer after its reply (each ISO message behind its own length).
            String vasData = transactionData.getVasTransactionData();
            // Without VAS data only the ISO bytes are framed; with it, the VAS request goes into
            // the same frame after the message.
            String response = IsoTransactionExecutor.execute(context, vasData == null ? IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8"))
                    : IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8"), vasData), connectionData);
            if (vasData != null) {
                // The first two characters give the ISO part's length, high byte first (shift
                // binds tighter than |), so characters 0x01 and 0x2C give 300.
                int isoLength = response.charAt(0) << 8 | response.charAt(1);
                // Everything after the length prefix and the ISO part is the VAS answer; each
                // character is turned back into one byte through ISO-8859-1, and the bytes are
                // decoded as UTF-8.
                transactionResult.vasTransactionResult = new String(response.substring(2 + isoLength).getBytes("ISO-8859-1"), "UTF-8");
                // The two length characters are dropped, so only the ISO part is parsed below.
                response = response.substring(2, 2 + isoLength);
            }

            Log.e("Posvas default raw response   ", "" + response.length());

            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);

            processHostResponse(isoMsg);


        } catch (Exception e) {
            Log.e("Error Purchase posvas ", new Gson().toJson(e) );
            e.printStackTrace();
            // All failures in the build, send, split or parse path are handled here instead of
            // propagating.
            handleException(e, true);
        }

        // The same transactionResult object is returned whether or not the exchange succeeded.
        return transactionResult;
    }
}

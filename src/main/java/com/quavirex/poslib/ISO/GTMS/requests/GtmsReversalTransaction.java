/*
 * Builds and sends an ISO 8583 0420 reversal for an earlier transaction. The constructor rebuilds
 * the original's identity: its sequence number, its transmission date-time, the local time and
 * date parsed from that date-time, and the field 90 string. processOnlineTransaction sets the
 * fields, hashes the text with the session key, logs each field with card data masked, sends the
 * message and maps the reply. The buildTransactionResultData override marks the result as a
 * reversal.
 */
package com.quavirex.poslib.ISO.GTMS.requests;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalTransactionData;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.host.Host;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import java.util.Date;

import org.jpos.iso.ISOMsg;

public class GtmsReversalTransaction  extends GtmsDefaultTransaction{

    private IsoReversalTransactionData reversalTransactionData;
    private String originalSequenceNumber;
    private String messageReasonCode;
    private String originalDataElements;
    /**
     * This field and the two after it hide the same-named fields that GtmsRefundTransaction reads
     * from the shared superclass, so only code in this class sees the values set here.
     */
    private String transmissionDateTime;
    private String timeLocalTransaction;
    private String dateLocalTransaction;

    public GtmsReversalTransaction(Context context, ConnectionData connectionData, IsoReversalTransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey){
        super(context, connectionData, transactionData, sessionKey, pinKey);

        // Replaces the inherited amount with a value formed from the input amount and the
        // additional amount, then turns it into a string for field 4.
        amount = transactionData.getInputData().getAmount() + transactionData.getInputData().getAdditionalAmount() + "";
        reversalTransactionData = transactionData;

        // This reversal uses "00" as the leading pair of the processing code, while the refund
        // uses "20".
        processingCode = "00"+ fromAccountType + "00";

        // Padded to six digits and used in both field 11 and field 90, so the reversal carries the
        // original transaction's sequence number rather than a new one.
        originalSequenceNumber = Utility.padLeft("" + reversalTransactionData.getOriginalSequenceNumber(), 6, '0');
        // Field 37 carries the reversal reference number instead of the inherited retrieval
        // reference.
        retrievalRefNumber = reversalTransactionData.getReversalReferenceNumber();
        messageReasonCode = reversalTransactionData.getReversalReasonCode();

        // Fields 12 and 13 are taken from the original transmission date-time, not the current
        // clock, so fields 7, 12 and 13 all describe the original transaction.
        Date date = timeMgr.getDateFromFormatedDate(reversalTransactionData.getIsoTransmissionDateTime());
        String localTime = timeMgr.getTime(date );
        String localDate = timeMgr.getShortDate(date );
        transmissionDateTime = reversalTransactionData.getIsoTransmissionDateTime();
        timeLocalTransaction = localTime;
        dateLocalTransaction = localDate;

        String originalForwardingInstCode = Utility.padLeft(transactionData.getOriginalForwardingInstitutionCode(), 11, '0');

        // substring throws if the track 2 data has fewer than six characters.
        String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0, 6).toUpperCase();
        acqCode = Utility.padLeft(acqCode, 11, '0');
        // The parts are 4 + 6 + 10 + 11 + 11 characters. The result fills the 42-character width
        // of field 90 only when the transmission date-time is exactly 10 characters.
        originalDataElements = "0200" + originalSequenceNumber + reversalTransactionData.getIsoTransmissionDateTime() + acqCode + "00000000000";
    }

    @Override
    public TransactionResult processOnlineTransaction() {
        try{
            IsoMessage isoMsge = new IsoMessage();
            // Written in hex so the type reads as 0420.
            isoMsge.setType(0x420);

            isoMsge.setField(2, new IsoValue<>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));
            isoMsge.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft(amount, 12,'0'), 12));
            isoMsge.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime,10));
            isoMsge.setField(11, new IsoValue<>(IsoType.NUMERIC, originalSequenceNumber,6));
            isoMsge.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction,6));
            isoMsge.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction,4));

            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));

                        isoMsge.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType,4));
            isoMsge.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode,3));
            isoMsge.setField( 23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(),3));
            isoMsge.setField( 25, new IsoValue<>(IsoType.ALPHA, posConditionCode,2));

                        isoMsge.setField( 26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));

                        isoMsge.setField( 28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee,9));

                        isoMsge.setField( 32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));

            isoMsge.setField( 35, new IsoValue<>(IsoType.LLVAR, track2Data));
            isoMsge.setField( 37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber,12));
            isoMsge.setField( 40, new IsoValue<>(IsoType.ALPHA, serviceCode,3));
            isoMsge.setField( 41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField( 42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode,15));
            isoMsge.setField( 43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation,40));
            isoMsge.setField( 49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode,3));

            isoMsge.setField( 55, new IsoValue<>(IsoType.LLLVAR, iccData));
            isoMsge.setField( 56, new IsoValue<>(IsoType.LLLVAR, messageReasonCode));
            isoMsge.setField( 90, new IsoValue<>(IsoType.ALPHA, originalDataElements,42));
            // Both amounts are fixed at zero; with the fee tail they fill the 42-character width.
            isoMsge.setField( 95, new IsoValue<>(IsoType.ALPHA, "000000000000000000000000D00000000D00000000",42));
            isoMsge.setField( 123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            //leave space to perform MAC calculation
            isoMsge.setField( 128, new IsoValue<>(IsoType.ALPHA, "",40));

            String isoMessage = new String(isoMsge.writeData()).trim();

            //calculate the message hash with the session key
            String hash = TripleDES.generateHash256Value(isoMessage, getSessionKey());

            // Checks indexes 0 to 128. The hash is not yet appended, so it never appears in the
            // log.
            for(int i = 0; i <= 128 ; ++i)
                if(isoMsge.hasField(i)) {
                    //card number, expiry date, track 2 data and chip data are kept out of the log
                    if (i == 2 || i == 14 || i == 35 || i == 55) {
                        Log.d("Universal Library", "Field-" + i + ": ****");
                    } else {
                        Log.d("Universal Library", "Field-" + i + ": " + isoMsge.getField(i));
                    }
                }

            isoMessage +=  hash;

            buildTransactionResultData(isoMsge);
            // transactionResult has already been filled from the request, so a failed send still
            // leaves a result typed as a reversal.
            String response = IsoTransactionExecutor.execute(this.context, IsoAdapter.prepareByteStream(isoMessage.getBytes("UTF-8")), connectionData);

            ISOMsg isoMsg = new IsoAdapter(context).processISOBitStream(response);
            processHostResponse(isoMsg);

            if(transactionResult.responseCode.equals("00")){
                // A successful reversal sets the status to "Approved", while a successful refund
                // sets "Ok", so callers must check for the right word.
                transactionResult.transactionStatus = "Approved";
                transactionResult.transactionStatusReason = "transaction with ref number "+isoMsg.getString(37)+" has been reversed ";

            }else{
                transactionResult.transactionStatus = "Declined";
            }

        }catch (Exception e){
            handleException(e, false);
        }

        return transactionResult;
    }

    /**
     * Runs the base mapping first, then overwrites transactionType, so the REVERSAL tag wins over
     * whatever type the base sets.
     */
    @Override
    protected void buildTransactionResultData(IsoMessage isoMessage){
        super.buildTransactionResultData(isoMessage);
        transactionResult.transactionType = Host.TransactionType.REVERSAL;
    }
}

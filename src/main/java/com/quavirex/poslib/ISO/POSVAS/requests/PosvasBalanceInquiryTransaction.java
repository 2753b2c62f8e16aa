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
 * Balance inquiry sent as an authorization request with a zero amount; a balance is read back only
 * on approval.
 */
public class PosvasBalanceInquiryTransaction extends PosvasDefaultTransaction {
    /**
     * Creates a balance inquiry transaction.
     *
     * @param context         Application Context
     * @param connectionData  Connection data of the host
     * @param transactionData Transaction data (E.g Amount, EMV Card, Account type etc.)
     * @param sessionKey      Session key used to hash the request
     * @param pinKey          Session PIN Key
     */
    public PosvasBalanceInquiryTransaction(Context context, ConnectionData connectionData, TransactionData transactionData, @Nullable String sessionKey, @Nullable String pinKey) {
        super(context, connectionData, transactionData, sessionKey, pinKey);
        //Set processCode
        processingCode = "31" + fromAccountType + "00";
    }

    @Override
    public TransactionResult processOnlineTransaction() {

        IsoMessage request;

        try {

            request = new IsoMessage();


            // j8583 writes the type as hex digits, so 0x100 goes out as MTI 0100.
            request.setType(0x100);

            //PAN
            request.setField(2, new IsoValue<>(IsoType.LLVAR, pan));

            //PROCESSING CODE
            request.setField(3, new IsoValue<>(IsoType.ALPHA, processingCode, 6));

            //AMOUNT
            request.setField(4, new IsoValue<>(IsoType.ALPHA, Utility.padLeft("0", 12, '0'), 12));

            //TRANSMISSION DATE TIME
            request.setField(7, new IsoValue<>(IsoType.ALPHA, transmissionDateTime, 10));
            //STAN
            request.setField(11, new IsoValue<>(IsoType.NUMERIC, Utility.padLeft(sequenceNumber + "", 6, '0'), 6));
            //TIME LOCAL TRANSACTION
            request.setField(12, new IsoValue<>(IsoType.ALPHA, timeLocalTransaction, 6));
            //DATE LOCAL TRANSACTION
            request.setField(13, new IsoValue<>(IsoType.ALPHA, dateLocalTransaction, 4));
            //EXPIRY DATE
            request.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            //MERCHANT TYPE
            request.setField(18, new IsoValue<>(IsoType.ALPHA, merchantType, 4));
            //POS ENTRY MODE
            request.setField(22, new IsoValue<>(IsoType.ALPHA, posEntryMode, 3));
            //PAN SEQUENCE NUMBER
            request.setField(23, new IsoValue<>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            //POS CONDITION CODE
            request.setField(25, new IsoValue<>(IsoType.ALPHA, posConditionCode, 2));
            //POS PIN CAPTURE MODE
            request.setField(26, new IsoValue<>(IsoType.ALPHA, posPinCaptureMode, 2));
            //TRANSACTION FEE AMOUNT
            request.setField(28, new IsoValue<>(IsoType.ALPHA, amountTransactionFee, 9));
            //ACQUIRING INSTITUTION ID CODE
            request.setField(32, new IsoValue<>(IsoType.LLVAR, acquiringInstitutionIdCode));
            //TRACK 2 DATA
            request.setField(35, new IsoValue<>(IsoType.LLVAR, track2Data));
            //RRN
            request.setField(37, new IsoValue<>(IsoType.ALPHA, retrievalRefNumber, 12));
            //SERVICE CODE
            request.setField(40, new IsoValue<>(IsoType.ALPHA, serviceCode, 3));
            //TERMINAL ID
            request.setField(41, new IsoValue<>(IsoType.ALPHA, terminalID, 8));
            //CARD ACCEPTOR ID CODE
            request.setField(42, new IsoValue<>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            //MERCHANT NAME/LOCATION
            request.setField(43, new IsoValue<>(IsoType.ALPHA, merchantNameLocation, 40));
            //CURRENCY CODE
            request.setField(49, new IsoValue<>(IsoType.ALPHA, transactionCurrencyCode, 3));
            //PIN DATA
            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            // Field 52 is left out of the bitmap when there is no PIN block.
            if (!pinBlock.isEmpty()) {
                request.setField(52, new IsoValue<>(IsoType.ALPHA, pinBlock, 16));
            }
            //ICC DATA
            request.setField(55, new IsoValue<>(IsoType.LLLVAR, iccData));
            //POS DATA CODE
            request.setField(123, new IsoValue<>(IsoType.LLLVAR, posDataCode));
            //MAC
            request.setField(128, new IsoValue<>(IsoType.ALPHA, "", 40));

            // trim() drops the 40 pad spaces of field 128, so the message ends where the hash must
            // go.
            String message = new String(request.writeData()).trim();

            // The hash covers every field written above, but none of field 128's contents.
            String hash = TripleDES.generateHash256Value(message, getSessionKey());

            message += hash;

            // Runs before the host call, so it is done even when sending or parsing throws.
            buildTransactionResultData(request);

            String responseString = IsoTransactionExecutor
                    .execute(context, IsoAdapter.prepareByteStream(message.getBytes("UTF-8")), connectionData);

            IsoAdapter isoAdapter = new IsoAdapter(context);

            ISOMsg responseIso = isoAdapter.processISOBitStream(responseString);

            processHostResponse(responseIso);

            // A balance is parsed only for response code "00"; any other code leaves the reason
            // from processHostResponse.
            if (transactionResult.responseCode.equals("00")) {
                transactionResult.transactionStatusReason = parseBalanceResponse(responseIso);
            }


        } catch (Exception e) {
            e.printStackTrace();
            // Passes false here; the cash advance passes true.
            handleException(e, false);
        }

        return transactionResult;

    }
}

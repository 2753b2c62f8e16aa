/*
 * Builds and sends POSVAS ISO 8583 card transactions and turns host replies into a
 * TransactionResult. The constructor picks the entry mode and POS data code from the card type,
 * then init() copies card, amount, merchant config and timestamps into the protected fields that
 * subclasses and the reversal builder read. Subclasses implement processOnlineTransaction and use
 * the helpers for PIN blocks, session keys and response parsing. On a timeout, handleException or
 * rollBack sends a 0420 reversal reusing the same STAN, RRN and timestamps, and records the
 * outcome in the shared transactionResult.
 */
package com.quavirex.poslib.ISO.POSVAS.requests;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quavirex.poslib.ISO.POSVAS.PosvasKeyProcessor;
import com.quavirex.poslib.ISO.common.Constants;
import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoReversalProcessData;
import com.quavirex.poslib.ISO.common.IsoTimeManager;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.ISO.common.IsoUtility;
import com.quavirex.poslib.ISO.common.TlvHelper;
import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;
import com.quavirex.poslib.commons.dukpt.StringUtil;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvCardType;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;
import com.quavirex.poslib.host.entities.TransactionResult;
import com.quavirex.poslib.utils.TransactionData;
import com.quavirex.poslib.utils.Utilities;
import com.solab.iso8583.IsoMessage;
import com.solab.iso8583.IsoType;
import com.solab.iso8583.IsoValue;

import java.net.SocketTimeoutException;
import java.util.List;

import org.jpos.iso.ISOMsg;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for each POSVAS request type; an instance holds the state of one transaction, since init()
 * fixes its timestamps, STAN and RRN at construction.
 */
public abstract class PosvasDefaultTransaction {

    protected Context context;
    protected  TransactionData transactionData;
    protected ConnectionData connectionData;

    /**
     * Default used when the ICC data has no 5F34 tag; getPanSequenceNumber pads it to three
     * digits.
     */
    protected String panSequenceNumber = "001";
    protected IsoTimeManager timeMgr = new IsoTimeManager();
    protected String amount;
    protected String transactionCurrencyCode = "566";
    /**
     * These codes are static, so each constructor call overwrites them for every instance, and a
     * card type outside the switch keeps whatever the previous instance set.
     */
    protected static String posDataCode = "510101511344101";
    protected static String posEntryMode = "051";
    protected static String posConditionCode = "00";
    protected static String posPinCaptureMode = "04";
    protected static String amountTransactionFee = "D00000000";
    protected String iccData;
    /**
     * Two-digit account code: the account type enum's ordinal followed by "0", e.g. ordinal 1
     * gives "10".
     */
    protected String fromAccountType;

    protected String pan;
    protected String expiryDate;
    protected String serviceCode;
    protected String track2Data;
    protected String terminalID;
    protected String acquiringInstitutionIdCode;
    protected String merchantType, merchantNameLocation, cardAcceptorIdCode;
    protected String transmissionDateTime;
    protected String timeLocalTransaction;
    protected String dateLocalTransaction;
    protected String retrievalRefNumber;
    protected String sequenceNumber;
    protected String processingCode;

    protected TransactionResult transactionResult;
    /**
     * Optional keys from the constructor; when null, the keys come from the KeyHolder and are
     * decrypted with its master key.
     */
    private String mSessionKey;
    private String mPinKey;


    public PosvasDefaultTransaction(Context context,
                                    ConnectionData connectionData,
                                    TransactionData transactionData,
                                    @Nullable String sessionKey,
                                    @Nullable String pinKey) {
        this.connectionData = connectionData;
        this.context = context;
        this.transactionData = transactionData;
        this.mSessionKey = sessionKey;
        this.mPinKey = pinKey;
        // Must run before init() so the static entry mode and POS data code match this card before
        // any message is built.
        setPostDataAndEntryMode(transactionData.getEmvCard().getEmvCardType());

        init();
    }

    /**
     * Fills every request field from transactionData and connectionData; all of these must already
     * be populated, because each getter chain is dereferenced without a null check.
     */
    protected void init(){
        amount = "" + transactionData.getInputData().getAmount();
        track2Data = transactionData.getEmvCard().getTrack2Data();
        iccData = transactionData.getEmvCard().getIccData();
        fromAccountType = "" + transactionData.getInputData().getAccountType().ordinal() + "0";

        // PAN, expiry, service code and acquirer code are taken from the raw track 2, before its
        // padding is stripped below.
        pan = TlvHelper.getPan(track2Data);

        expiryDate = TlvHelper.getExpiryDate(track2Data);
        serviceCode = TlvHelper.getServiceCode(track2Data);
        acquiringInstitutionIdCode = TlvHelper.getAcquiringInstitutionIdCode(track2Data);

        /* Merchant details from config */
        merchantType = transactionData.getConfigData().getConfigData("08004").toString();
        merchantNameLocation = transactionData.getConfigData().getConfigData("52040").toString();
        cardAcceptorIdCode = transactionData.getConfigData().getConfigData("03015").toString();
        transactionCurrencyCode = transactionData.getConfigData().getConfigData("05003").toString();

        terminalID = connectionData.getTerminalID();
        // pull pan sequence from icc data (tag 5F34)
        pullPanSequenceNumber();
        // Strips the F padding nibbles only after all fields have been parsed from track 2; the
        // stripped value is what goes into field 35.
        track2Data = track2Data.replace("F", "").replace("f", "");

        transmissionDateTime = timeMgr.getLongDate();
        timeLocalTransaction = timeMgr.getTime();
        dateLocalTransaction = timeMgr.getShortDate();
        // RRN is the transmission date-time left-padded to 12 characters, and the STAN is its last
        // six. For example, "1234567890" gives RRN "001234567890" and STAN "567890".
        retrievalRefNumber = Utility.padLeft(transmissionDateTime, 12, '0');
        sequenceNumber = retrievalRefNumber.substring(6);

        transactionResult = new TransactionResult();
    }

    protected String decryptMasterKey(String encryptedMasterKey, boolean isTestPlaform) {

        return PosvasKeyProcessor.getMasterKey(encryptedMasterKey, isTestPlaform);
    }

    /**
     * Returns "" when decryption throws; the exception is only printed, so callers get an empty
     * key instead of an error.
     */
    protected String decryptKeyWithMasterKey(String encryptedKey, String encryptedMasterKey, boolean isTestPlaform) {
        String decryptedPinKey = "";
        try {

            decryptedPinKey = PosvasKeyProcessor.decryptKey(encryptedKey,
                    decryptMasterKey(encryptedMasterKey, isTestPlaform));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return decryptedPinKey;
    }

    /**
     * Prefers the key given to the constructor; otherwise decrypts the KeyHolder's session key
     * with its master key, doing it again on every call.
     */
    protected String getSessionKey() {
        final String sessionKey;

        if (mSessionKey == null) {
            KeyHolder keyHolder = this.transactionData.getKeyHolder();
            sessionKey = this.decryptKeyWithMasterKey(keyHolder.getSessionKey(), keyHolder.getMasterKey(), keyHolder.isTestPlatform());
        } else {
            sessionKey = mSessionKey;
        }
        return sessionKey;
    }

    /**
     * Returns the PIN block to put in field 52, re-encrypted under the PIN key, or "" when there
     * is no PIN info or block. The byte-array block is handled first; if its card key is null, its
     * hex form is returned at once. Otherwise the string-form Xpin block, when present, overwrites
     * the result. Any failure is rethrown unchecked.
     */
    protected String getDecryptedPinBlock(EmvCard.PinInfo pinInfo, KeyHolder keyHolder){

        String newBlock = "";


        try {
            if (pinInfo != null) {
                // Without a constructor PIN key, the target key is the KeyHolder PIN key,
                // decrypted with the master key.
                if(mPinKey == null) {
                    if (pinInfo.getPinBlock() != null) {
                        if (pinInfo.getKey() == null) {
                            newBlock = StringUtil.toHexString(pinInfo.getPinBlock());
                            return newBlock;
                        } else {
                            String pinKey = decryptKeyWithMasterKey(keyHolder.getPinKey(), keyHolder.getMasterKey(), keyHolder.isTestPlatform());
                            String mPin = StringUtil.toHexString(pinInfo.getKey());
                            String cPin = StringUtil.toHexString(pinInfo.getPinBlock());
                            // decrypt the pin block
                            String decryptedPinBlock = TripleDES.threeDesDecrypt(cPin, mPin);
                            newBlock = Utility.tripleDesEncrypt(pinKey, decryptedPinBlock);
                        }
                    }

                    // Checked even after the byte-array branch, so a present Xpin block takes
                    // precedence over the result computed above.
                    if(pinInfo.getXpinBlock() !=null){

                        if(pinInfo.getXkey() == null){
                            newBlock = pinInfo.getXpinBlock();
                        }else {
                            String pinKey = decryptKeyWithMasterKey(keyHolder.getPinKey(), keyHolder.getMasterKey(), keyHolder.isTestPlatform());
                            String mPin = pinInfo.getXkey();
                            String cPin = pinInfo.getXpinBlock();
                            String decryptedPinBlock = TripleDES.threeDesDecrypt(cPin, mPin);
                            newBlock = Utility.tripleDesEncrypt(pinKey, decryptedPinBlock);
                        }
                    }
                }else { // pinKey is not null, never decrypt, use as is
                    if(pinInfo.getPinBlock()!=null){
                        if (pinInfo.getKey() == null) {
                            newBlock = StringUtil.toHexString(pinInfo.getPinBlock());
                            return newBlock;
                        }
                        String mPin = StringUtil.toHexString(pinInfo.getKey());
                        String cPin = StringUtil.toHexString(pinInfo.getPinBlock());
                        // decrypt the pin block
                        String decryptedPinBlock = TripleDES.threeDesDecrypt(cPin, mPin);
                        newBlock = Utility.tripleDesEncrypt(mPinKey, decryptedPinBlock);
                    }
                    if(pinInfo.getXpinBlock()!=null){
                        if(pinInfo.getXkey()==null){
                            newBlock = pinInfo.getXpinBlock();
                        }else{// decrypt with the card key, then re-encrypt with the provided pin key
                            String mPin = pinInfo.getXkey();
                            String cPin = pinInfo.getXpinBlock();
                            String decryptedPinBlock = TripleDES.threeDesDecrypt(cPin, mPin);
                            newBlock = Utility.tripleDesEncrypt(mPinKey, decryptedPinBlock);
                        }
                    }
                }
            }
        }catch (Exception ex){
            // Wraps checked crypto exceptions so the method signature stays unchecked;
            // rollBackTransaction's catch absorbs this.
            throw  new RuntimeException(ex);
        }

        return newBlock;
    }

    /**
     * Finds tag 5F34 and skips its four tag characters and two length characters to take the
     * two-character value. For example, "...5F3401 02..." without the space yields "02", which
     * getPanSequenceNumber pads to "002". If the tag is absent, the "001" default stays.
     */
    private void pullPanSequenceNumber() {
        int tag5f34Index = iccData.toUpperCase().indexOf("5F34");
        if (tag5f34Index >= 0) {
            panSequenceNumber = iccData.substring(tag5f34Index + 6, tag5f34Index + 8);
        }
    }

    protected String getPanSequenceNumber() {
        return Utility.padLeft(panSequenceNumber, 3, '0');
    }

    /**
     * Copies the request's own fields into the result and marks it "Pending" before the host
     * answers; the reversal later reads isoTransmissionDateTime from here. Field 4 is parsed as an
     * int, so an amount string above Integer.MAX_VALUE throws NumberFormatException.
     */
    protected void buildTransactionResultData(IsoMessage isoMessage) {
        transactionResult.cardHolderName = transactionData.getEmvCard().getCardHolderName();
        transactionResult.cardExpiry = expiryDate;

        transactionResult.terminalID = connectionData.getTerminalID();
        transactionResult.accountType = IsoUtility.getAccountTypeString(isoMessage.getField(3).toString());
        transactionResult.amount = Integer.parseInt(isoMessage.getField(4).toString());
        transactionResult.longDateTime = System.currentTimeMillis();
        transactionResult.merchantID = isoMessage.getField(42).toString();
        transactionResult.STAN = isoMessage.getField(11).toString();
        transactionResult.RRN = isoMessage.getField(37).toString();
        transactionResult.PAN = IsoUtility.processPan(isoMessage.getField(2).toString());
        transactionResult.isoTransmissionDateTime = isoMessage.getField(7).toString();
        transactionResult.transactionType = IsoUtility.getTransactionType(isoMessage.getField(3).toString());
        transactionResult.transactionStatus = "Pending";
        transactionResult.TSI = transactionData.getEmvCard().getXtsi();
        transactionResult.AID = transactionData.getEmvCard().getXaid();
        transactionResult.TVR = transactionData.getEmvCard().getXtvr();

        transactionResult.IAD = transactionData.getEmvCard().getIAD();

    }

    /**
     * Sends a 0420 reversal carrying the same STAN, RRN and times as the original request and
     * returns true only when the host answers "00". Every exception, including network failure, is
     * caught and yields false. It requires transactionResult.isoTransmissionDateTime to have been
     * filled first by buildTransactionResultData or processCompletionTransaction.
     */
    protected boolean rollBackTransaction() {
        boolean rollBackSuccessful = false;
        try {
            // Processing code "00", then the account code, then "00"; account code "10" gives
            // "001000".
            String reversalProcessingCode = "00" + fromAccountType + "00";
            String messageReasonCode = IsoReversalProcessData.ReversalReasonCode.TIMEOUT_AWAITING_RESPONSE.toString();
            // Reverses the main amount plus the additional amount, left-padded to 12 digits for
            // field 4.
            String reversalAmount = "" + (transactionData.getInputData().getAmount() + transactionData.getInputData().getAdditionalAmount());
            // Uses the first six characters of the unstripped card track 2, left-padded with zeros
            // to 11, e.g. "123456" becomes "00000123456".
            String acqCode = transactionData.getEmvCard().getTrack2Data().substring(0, 6);
            acqCode = acqCode.toUpperCase();
            acqCode = Utility.padLeft(acqCode, 11, '0');

            // Original data elements are 4 + 6 + 10 + 11 + 11 = 42 characters, which matches the
            // fixed length of field 90, provided the stored transmission time is 10 characters.
            String originalDataElements = "0200" + Utility.padLeft("" + sequenceNumber, 6, '0') + transactionResult.isoTransmissionDateTime + acqCode + "00000000000";
            IsoMessage isoMsge = new IsoMessage();
            // reversal advice, MTI 0420
            isoMsge.setType(0x420);
            isoMsge.setField(2, new IsoValue<Object>(IsoType.LLVAR, pan));
            isoMsge.setField(3, new IsoValue<Object>(IsoType.ALPHA, reversalProcessingCode, 6));
            isoMsge.setField(4, new IsoValue<Object>(IsoType.ALPHA, Utility.padLeft(reversalAmount, 12, '0'), 12));
            isoMsge.setField(7, new IsoValue<Object>(IsoType.ALPHA, transmissionDateTime, 10));
            isoMsge.setField(11, new IsoValue<Object>(IsoType.NUMERIC, Utility.padLeft("" + sequenceNumber, 6, '0'), 6));
            isoMsge.setField(12, new IsoValue<Object>(IsoType.ALPHA, timeLocalTransaction, 6));
            isoMsge.setField(13, new IsoValue<Object>(IsoType.ALPHA, dateLocalTransaction, 4));
            isoMsge.setField(14, new IsoValue<>(IsoType.ALPHA, expiryDate, 4));
            isoMsge.setField(18, new IsoValue<Object>(IsoType.ALPHA, merchantType, 4));
            isoMsge.setField(22, new IsoValue<Object>(IsoType.ALPHA, posEntryMode, 3));
            isoMsge.setField(23, new IsoValue<Object>(IsoType.ALPHA, getPanSequenceNumber(), 3));
            isoMsge.setField(25, new IsoValue<Object>(IsoType.ALPHA, posConditionCode, 2));
            isoMsge.setField(26, new IsoValue<Object>(IsoType.ALPHA, posPinCaptureMode, 2));
            isoMsge.setField(28, new IsoValue<Object>(IsoType.ALPHA, amountTransactionFee, 9));
            isoMsge.setField(32, new IsoValue<Object>(IsoType.LLVAR, acquiringInstitutionIdCode));
            isoMsge.setField(35, new IsoValue<Object>(IsoType.LLVAR, track2Data));
            isoMsge.setField(37, new IsoValue<Object>(IsoType.ALPHA, retrievalRefNumber, 12));
            isoMsge.setField(40, new IsoValue<Object>(IsoType.ALPHA, serviceCode, 3));
            isoMsge.setField(41, new IsoValue<Object>(IsoType.ALPHA, terminalID, 8));
            isoMsge.setField(42, new IsoValue<Object>(IsoType.ALPHA, cardAcceptorIdCode, 15));
            isoMsge.setField(43, new IsoValue<Object>(IsoType.ALPHA, merchantNameLocation, 40));
            isoMsge.setField(49, new IsoValue<Object>(IsoType.ALPHA, transactionCurrencyCode, 3));
            // set pin block
            String pinBlock = getDecryptedPinBlock(transactionData.getEmvCard().getPinInfo(), transactionData.getKeyHolder());
            // Field 52 is only added when a PIN block exists; an empty string means the card was
            // used without a captured PIN.
            if (!pinBlock.isEmpty()) {
                isoMsge.setField(52, new IsoValue<Object>(IsoType.ALPHA, pinBlock, 16));
            }
            isoMsge.setField(55, new IsoValue<Object>(IsoType.LLLVAR, iccData));
            isoMsge.setField(56, new IsoValue<Object>(IsoType.LLLVAR, messageReasonCode));
            isoMsge.setField(90, new IsoValue<Object>(IsoType.ALPHA, originalDataElements, 42));
            isoMsge.setField(95, new IsoValue<>(IsoType.ALPHA, "000000000000000000000000D00000000D00000000", 42));
            isoMsge.setField(123, new IsoValue<Object>(IsoType.LLLVAR, posDataCode));
            isoMsge.setField(128, new IsoValue<Object>(IsoType.ALPHA, "", 40));
            // trim() drops the space padding that j8583 gives the empty ALPHA field 128 at the
            // end, so the hash appended below takes its place in the sent data.
            String postData = new String(isoMsge.writeData()).trim();
            String hash;
            // Both branches hash with the same key that getSessionKey would return.
            if (mSessionKey == null) {
                hash = TripleDES.generateHash256Value(postData, getSessionKey());
            } else {
                hash = TripleDES.generateHash256Value(postData, mSessionKey);
            }
            postData += hash;

            String isoStream = IsoTransactionExecutor.execute(this.context, IsoAdapter.prepareByteStream(postData.getBytes("UTF-8")), connectionData);
            IsoAdapter isoAdapter = new IsoAdapter(this.context);
            ISOMsg responseMsg = isoAdapter.processISOBitStream(isoStream);
            String responseCode = IsoAdapter.getResponseDataFromIndex(responseMsg, 39);
            // The result always gets "06" here, whatever the host returns; only a "00" reply sets
            // the return value to true.
            transactionResult.responseCode = "06";
            if (responseCode.equals("00")) {
                rollBackSuccessful = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rollBackSuccessful;
    }

    /**
     * Always marks the transaction "Declined", because it was reversed or its state is unknown.
     * The reason text tells whether the reversal was accepted.
     */
    protected final void doRollBack(){
        final boolean rollbackSuccess = rollBackTransaction();
        transactionResult.transactionStatus = "Declined";
        transactionResult.setRolledBack(rollbackSuccess);
        if(rollbackSuccess){
            transactionResult.transactionStatusReason = "transaction with ref number "+transactionResult.RRN+" has been rolled back ";
        }else{
            transactionResult.transactionStatusReason = "Could not roll back";
        }
    }

    /**
     * Public entry point for callers that need to reverse this transaction explicitly; it returns
     * the same transactionResult instance the other methods update.
     */
    public final TransactionResult rollBack(){
        doRollBack();
        return transactionResult;
    }


    /**
     * Maps a host reply onto the result: "00" is "Approved" and any other code is "Declined". Auth
     * ID, field 33 and DE55 issuer data are copied only when present, so absent fields keep their
     * earlier values.
     */
    protected void processHostResponse(ISOMsg isoMessage) {

        String responseCode = IsoAdapter.getResponseDataFromIndex(isoMessage, 39);
        transactionResult.responseCode = responseCode;
        Log.e("Posvas default  responseCode ", ""+responseCode);
        if(responseCode.equals("00")){
            transactionResult.transactionStatus = "Approved";
        } else {
            transactionResult.transactionStatus = "Declined";
        }
        transactionResult.transactionStatusReason =  Constants.getResponseMessageFromCode(responseCode);
        if (isoMessage.hasField(38)) {
            transactionResult.authID = isoMessage.getString(38);
        }
        transactionResult.RRN = isoMessage.getString(37);
        transactionResult.STAN = isoMessage.getString(11);

        if (isoMessage.hasField(33)) {
            transactionResult.originalForwardingInstitutionCode = isoMessage.getString(33);
        }
        if (isoMessage.hasField(55)) {
            String DE55 = isoMessage.getString(55);
            Log.i("string DE55", DE55);
            getIssuerResponseFromDE55(DE55);
        }

    }

    /**
     * Like processHostResponse, but also refills card, amount, merchant and EMV details from the
     * reply itself. Field 4 goes through Integer.parseInt, with the same int range limit as in
     * buildTransactionResultData.
     */
    protected void processCompletionTransaction(ISOMsg isoMessage) {

        transactionResult.PAN = IsoUtility.processPan(isoMessage.getString(2));
        transactionResult.amount = Integer.parseInt(isoMessage.getString(4));
        transactionResult.isoTransmissionDateTime = isoMessage.getString(7);
        transactionResult.STAN = isoMessage.getString(11);
        transactionResult.longDateTime = System.currentTimeMillis();
        transactionResult.cardExpiry = expiryDate;

        if (isoMessage.hasField(33)) {
            transactionResult.originalForwardingInstitutionCode = isoMessage.getString(33);
        }

        transactionResult.RRN = isoMessage.getString(37);
        if (isoMessage.hasField(38)) {
            transactionResult.authID = isoMessage.getString(38);
        }
        transactionResult.merchantID = isoMessage.getString(42);

        if (isoMessage.hasField(55)) {
            String DE55 = isoMessage.getString(55);
            getIssuerResponseFromDE55(DE55);
        }

        transactionResult.cardHolderName = transactionData.getEmvCard().getCardHolderName();
        transactionResult.terminalID = connectionData.getTerminalID();

        String responseCode = IsoAdapter.getResponseDataFromIndex(isoMessage, 39);
        transactionResult.responseCode = responseCode;
        if(responseCode.equals("00")){
            transactionResult.transactionStatus = "Approved";
        } else {
            transactionResult.transactionStatus = "Declined";
        }
        transactionResult.transactionStatusReason = Constants.getResponseMessageFromCode(responseCode);
        transactionResult.transactionType = IsoUtility.getTransactionType(isoMessage.getString(3));
        transactionResult.accountType = IsoUtility.getAccountTypeString(isoMessage.getString(3));


        transactionResult.TSI = transactionData.getEmvCard().getXtsi();
        transactionResult.AID = transactionData.getEmvCard().getXaid();
        transactionResult.TVR = transactionData.getEmvCard().getXtvr();
        transactionResult.IAD = transactionData.getEmvCard().getIAD();
    }

    /**
     * Parses DE55 as TLV and copies the values of tags 91, 71 and 72 into the result; a tag that
     * is missing leaves its result field unchanged.
     */
    protected void getIssuerResponseFromDE55(String DE55) {
        List<TLV> tlvList = TLVParser.parse(DE55);
        TLVParser.printTLVList(tlvList, 2);
        TLV f91TAG = TLVParser.searchTLV(tlvList, "91");
        if (f91TAG != null) {
            transactionResult.issuerAuthData91 = f91TAG.value;
        }

        TLV f71TAG = TLVParser.searchTLV(tlvList, "71");
        if (f71TAG != null) {
            transactionResult.issuerScript71 = f71TAG.value;
        }

        TLV f72TAG = TLVParser.searchTLV(tlvList, "72");
        if (f72TAG != null) {
            transactionResult.issuerScript72 = f72TAG.value;
        }


    }

    /**
     * Decodes field 54 into a JSON string, or returns "" if the field is missing or shorter than
     * 20 characters. Layout by index: 0–2 account type, 2–4 amount type, 4–7 currency, 7 sign, and
     * 9–20 the 11-digit amount; character 8 is skipped.
     */
    protected String parseBalanceResponse(ISOMsg isoMessage){
        String field = isoMessage.getString(54);
        JSONObject jsonObject;
        if(field != null && field.length() >= 20){
            String accountTypeService = field.substring(0,2);
            String amountType = field.substring(2,4);
            String currencyCode = field.substring(4,7);
            String amountSign = field.substring(7,8);
            String amount = field.substring(9,20);

            jsonObject = new JSONObject();

            try {
                // The amount is parsed as a long, so a non-digit character there throws
                // NumberFormatException, which the JSONException catch does not handle.
                jsonObject.put("account balance", Utilities.parseLongIntoNairaKoboString(Long.parseLong(amount)));
                jsonObject.put("account", IsoUtility.processPan(isoMessage.getString(2)));
                jsonObject.put("account type", Utilities.parseIntAccountTypeToString(Integer.parseInt(accountTypeService)));
                jsonObject.put("currency code", currencyCode);
                jsonObject.put("amount sign", amountSign);
                jsonObject.put("amount type", amountType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject.toString();
        }
        return "";
    }

    /**
     * Subclasses build, send and parse their own request here, using the fields set by init() and
     * the helpers above.
     */
    public abstract TransactionResult processOnlineTransaction();

    /**
     * Sets the static entry mode and POS data code for the card type. A type not listed keeps the
     * values already in the static fields.
     */
    private void setPostDataAndEntryMode(EmvCardType cardTypeForCurrentRequest) {
        switch (cardTypeForCurrentRequest) {
            case CONTACTLESS: {
                setEntryMode("071");
                setPosDataCode("A10101711344101");
                break;
            }
            case CONTACTLESS_MAGSTRIPE: {
                setEntryMode("911");
                setPosDataCode("B10101211344101");
                break;
            }
            case PIN_AND_CHIP: {
                setEntryMode("051");
                setPosDataCode("510101511344101");
                break;
            }
            case MAG_STRIPE: {
                setEntryMode("901");
                setPosDataCode("810101711344101");
                break;
            }
            default:
                break;
        }
    }

    private void setPosDataCode(String posDataCode) {
        PosvasDefaultTransaction.posDataCode = posDataCode;
    }

    private void setEntryMode(String entryMode) {
        PosvasDefaultTransaction.posEntryMode = entryMode;
    }

    /**
     * Socket timeouts and index errors are treated as a missing or incomplete reply. These trigger
     * a reversal when canRollBack is true, or otherwise a "No response from server" decline. Any
     * other exception declines with the message of its cause, else its own message, else "Reason
     * unknown".
     */
    protected void handleException(Exception ex, boolean canRollBack) {
        ex.printStackTrace();

        if (!(ex instanceof IndexOutOfBoundsException) && !(ex instanceof SocketTimeoutException)) {
            String reason;
            if (ex.getCause() != null) {
                reason = ex.getCause().getMessage();
            } else if(ex.getMessage() != null){
                reason = ex.getMessage();
            } else {
                reason = "Reason unknown";
            }
            transactionResult.transactionStatus = "Declined";
            transactionResult.transactionStatusReason = reason;
        } else if (canRollBack) {
            doRollBack();
        } else {
            transactionResult.transactionStatusReason = "No response from server";
            transactionResult.transactionStatus = "Declined";
        }

    }


}

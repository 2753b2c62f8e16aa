// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
// One EMV transaction on the test card: the cardholder's PIN is taken under PIN key 1, the card
// makes its request cryptogram over the amount, date and an unpredictable number, and the listener
// is asked to go online; the host's answer then finishes the card's transaction.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.tlv.TLVPackage;
import com.newland.mtype.util.ISOUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EmvTransController {
    private final EmvControllerListener listener;
    private final PinInput pinInput;
    private final int counter;
    private EmvTransInfo info;

    EmvTransController(EmvControllerListener listener, PinInput pinInput, int counter) {
        this.listener = listener;
        this.pinInput = pinInput;
        this.counter = counter;
    }

    public void startEmv(long amount, long otherAmount) {
        try {
            info = readTestCard(pinInput, 1, amount, otherAmount, counter);
            listener.onRequestOnline(this, info);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    /**
     * The test card (EmvModule) read for the amount: track 2, holder, the cardholder's PIN as a
     * block under the pin pad's PIN key index, and the card's data with its request cryptogram.
     */
    public static EmvTransInfo readTestCard(PinInput pinInput, int pinKeyIndex, long amount, long otherAmount, int counter) throws Exception {
        String track2 = EmvModule.track2, pan = track2.substring(0, track2.indexOf('D'));
        EmvTransInfo info = new EmvTransInfo();
        info.track2 = ISOUtils.hex2byte(track2.length() % 2 == 0 ? track2 : track2 + "F");
        info.cardholderName = EmvModule.holder;
        info.transactionDate = new SimpleDateFormat("yyMMdd").format(new Date());
        info.issuerCountryCode = "0566";
        info.onlinePin = pinInput.pinBlock(pinKeyIndex, pan, EmvModule.pin);
        byte[] unpredictable = new byte[4];
        new SecureRandom().nextBytes(unpredictable);
        String amountHex = String.format("%012d", amount), un = ISOUtils.hexString(unpredictable);
        String atc = String.format("%04X", counter);
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((pan + amountHex + info.transactionDate + un + atc).getBytes("US-ASCII"));
        String cryptogram = ISOUtils.hexString(digest.digest()).substring(0, 16);
        info.external = new TLVPackage().append("9F26", cryptogram).append("9F27", "80")
                .append("9F10", "0110A00003220000000000000000000000FF").append("9F37", un).append("9F36", atc)
                .append("95", "0000008000").append("9A", info.transactionDate).append("9C", "00")
                .append("9F02", amountHex).append("5F2A", "0566").append("82", "5800").append("9F1A", "0566")
                .append("9F03", String.format("%012d", otherAmount)).append("9F33", "E0F8C8").append("9F34", "420300")
                .append("9F35", "22").append("9F1E", "3132333435363738").append("84", "A0000000041010")
                .append("9F09", "0002").append("9F41", String.format("%08d", counter)).append("5F34", "01");
        return info;
    }

    /** The host's answer: response code and issuer data; the card approves only what the host approved. */
    public void onlineResponse(String responseCode, String issuerAuthData, String script71, String script72) {
        try {
            if (info == null) throw new DeviceRTException(-5, "No transaction on the card");
            listener.onEmvFinished("00".equals(responseCode), info);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }

    public void selectApplication(byte[] application) {
    }

    public void transferConfirm(boolean confirmed) {
    }
}

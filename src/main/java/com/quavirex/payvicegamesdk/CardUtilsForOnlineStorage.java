package com.quavirex.payvicegamesdk;

import com.quavirex.payvicegamesdk.securestorage.KeyCrypto;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds and reads encrypted, length-value encoded card tokens.
 */
public class CardUtilsForOnlineStorage {

    private static final int LV_LENGTH = 3;

    public static Map<String, Integer> MiiMap = new HashMap<String, Integer>();
    public static Map<String, String> MiiNameMap = new HashMap<String, String>();


    static {
        addMiiItem("50", R.drawable.verve_logo);
        addMiiItem("51", R.drawable.master_card_logo);
        addMiiItem("52", R.drawable.master_card_logo);
        addMiiItem("53", R.drawable.master_card_logo);
        addMiiItem("54", R.drawable.master_card_logo);
        addMiiItem("55", R.drawable.master_card_logo);
        addMiiItem("4", R.drawable.visa_logo);

        addMiiNameItem("50", "Verve");
        addMiiNameItem("51", "Mastercard");
        addMiiNameItem("52", "Mastercard");
        addMiiNameItem("53", "Mastercard");
        addMiiNameItem("54", "Mastercard");
        addMiiNameItem("55", "Mastercard");
        addMiiNameItem("4", "Visa");
    }

    public CardUtilsForOnlineStorage() {
        // Do nothing.
    }

    /**
     * Gets the card logo / MII.
     *
     * @param pan the {@link String} pan
     * @return the respective card logo, or -1 if unknown
     */
    public static final int getCardLogo(String pan) {
        if (pan.length() < 2) {
            return -1;
        } else {
            if (pan.charAt(0) == '4') {
                return MiiMap.get("4");
            }
        }
        String mii = pan.substring(0, 2);
        if (MiiMap.containsKey(mii)) {
            return MiiMap.get(mii);
        } else {
            return -1;
        }

    }

    /**
     * Gets the card MII name.
     *
     * @param pan the {@link String} pan
     * @return the respective {@link String} MII card name
     */
    public static final String getCardMiiName(String pan) {

        if (pan.length() < 2) {
            return "";
        } else {
            if (pan.charAt(0) == '4') {
                return MiiNameMap.get("4");
            }
        }
        String mii = pan.substring(0, 2);
        if (MiiNameMap.containsKey(mii)) {
            return MiiNameMap.get(mii);
        } else {
            return "";
        }
    }

    /**
     * This adds a card MII map item.
     *
     * @param key   the {@link String} key
     * @param value the {@link Integer} value
     */
    public static void addMiiItem(String key, int value) {
        MiiMap.put(key, value);
    }

    /**
     * This adds an MII given its name.
     *
     * @param key   the {@link String} key
     * @param value the {@link String} value
     */
    public static void addMiiNameItem(String key, String value) {
        MiiNameMap.put(key, value);
    }

    public static String generateOnlineCard(String tid, Cards cards, String sessionKey) throws Exception {


        String pan = cards.getPan();
        String monthEx = String.valueOf(cards.getExpiryMonth());
        String yearEx = String.valueOf(cards.getExpiryYear());

        String cvv = cards.getCvv();

        String pan1 = pan.substring(0, 8);
        String pan2 = pan.substring(8, pan.length());

        String lvPan1 = turnToLV(pan1);
        String lvPan2 = turnToLV(pan2);
        String lvMon = turnToLV(monthEx);
        String lvYr = turnToLV(yearEx);
        String lvCvv = turnToLV(cvv);
        String lvTerm = turnToLV(tid);
        String lvSalt = turnToLV(sessionKey);
        if (cards.getCardHolder() == null) {
            cards.setCardHolder("");
        }
        String lvCardHolder = turnToLV(cards.getCardHolder());

        String lvSemi = lvYr + lvTerm + lvPan1 + lvSalt + lvCvv + lvPan2 + lvMon + lvCardHolder;

        String lvFinal = turnToLV(lvSemi);

        //Transform the card by encrypting;
        KeyCrypto keyCrypto = getKeyCrypto(sessionKey);
        return keyCrypto.hex(keyCrypto.encryptData(lvFinal));


    }


    /**
     * Gets the key crypto to be used for the digital payment token
     *
     * @param clrKey The clear key used
     * @return The KeyCrypto derived from the key's SHA-512 hash
     * @throws Exception The Exception thrown
     */
    public static final KeyCrypto getKeyCrypto(String clrKey) throws Exception {

        byte[] Obj = hash512(clrKey);
        byte[] dKey = Arrays.copyOf(Obj, 16);

        return new KeyCrypto(dKey, "RC4", "RC4");
    }


    /**
     * Turns passed input to its length value prefixed string. For Instance (12345 -> 00512345).
     *
     * @param string The input string
     * @return The LV Value of this string
     */
    public static String turnToLV(String string) {
        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }
        int len = string.length();
        String lv = "" + len;
        lv = pad(lv, LV_LENGTH, '0', true);
        lv = lv + string;
        return lv;
    }


    /**
     * Pad input string with the given length using the given padding character only if padding
     * is required at all.
     *
     * @param string   the input string to be padded
     * @param length   the final padded length that is required
     * @param paddChar the character to be used to pad
     * @param pLeft    whether the padding should be done from left or not
     * @return the padded string
     */
    public static final String pad(String string, int length, char paddChar, boolean pLeft) {
        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }
        if (string.length() < length) {
            String pads = "";
            int paddCount = length - string.length();
            for (int i = 0; i < paddCount; i++) {
                pads = pads + paddChar;
            }
            if (pLeft) {
                string = pads + string.trim();
            } else {
                string = string.trim() + pads;
            }
        }
        return string;
    }

    public static final Cards getCardData(String encCard, String sessionKey) throws Exception {
        if (encCard == null) {
            throw new IllegalArgumentException("input cannot be null");
        }

        //Recover the card by decrypting;
        KeyCrypto keyCrypto = getKeyCrypto(sessionKey);
        String decData = new String(keyCrypto.decryptData(encCard)).trim();

        String data = decodeLV(decData, LV_LENGTH);
        String temp = "";
        List<String> items = new ArrayList<>();
        while (!data.isEmpty()) {
            temp = decodeLV(data, LV_LENGTH);
            items.add(temp);
            temp = data.substring(0, LV_LENGTH) + temp;
            data = data.substring(data.indexOf(temp) + temp.length(), data.length());
        }

        return new Cards(items.get(2) + items.get(5), Integer.parseInt(items.get(6)), Integer.parseInt(items.get(0)), items.get(4), items.get(7), "");
    }


    public static final String decodeLV(String string, int lvLength) {
        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }
        int length = Integer.parseInt(string.substring(0, lvLength));
        return string.substring(lvLength, lvLength + length);
    }

    public static byte[] hash512(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-512");
            return digest.digest(value.getBytes("UTF-8"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Masks the pan, keeping the first six and last four digits.
     */
    public static String processPan(String pan) {


        String acqCode = pan.substring(0, 6);
        String endCode = pan.substring(pan.length() - 4, pan.length());

        int elen = pan.length() - acqCode.length() - endCode.length();
        String etext = pad("*", elen, '*', true);

        return acqCode + etext + endCode;

    }

}

package com.quavirex.payviceforagents.external;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payvicegamesdk.securestorage.KeyCrypto;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardUtils {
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

    /**
     * Get card logo resource using the BIN at the start of the PAN
     * @param bin the BIN at the start of the PAN number
     * @return the card logo drawable resource id, otherwise -1
     */
    public static final int getCardLogo(String bin) {
        int resourceId = -1;

        if (bin.length() < 2) {
            return -1;
        }

        if (bin.charAt(0) == '4') {
            resourceId = MiiMap.get("4");
        }  else {
            String miiString = bin.substring(0, 2);
            if (MiiMap.containsKey(miiString)) {
                resourceId = MiiMap.get(miiString);
            }
        }

        return resourceId;
    }
    
    /**
     * Use the MII and Base card code (BIN) to get the card brand name
     * @param bin BIN similar to MII
     * @return string card brand
     */
    public static final String getCardMiiName(String bin) {
    	String cardBrand = "";
    	
    	if (bin.length() < 2) {
            return cardBrand;
        }

        if (bin.charAt(0) == '4') {
            cardBrand = MiiNameMap.get("4");
        }  else {
            String miiString = bin.substring(0, 2);
            if (MiiNameMap.containsKey(miiString)) {
                cardBrand = MiiNameMap.get(miiString);
            }
        }

        return cardBrand;
    }

    /**
     * Add map item to MII map that will be used to determine what card logo to display
     * @param bin leading digits of the PAN
     * @param imageDrawable image resource for card logo
     */
    public static void addMiiItem(String bin, int imageDrawable) {
        MiiMap.put(bin, imageDrawable);
    }

    /**
     * Add MII name to MII name map, that will be used to determine the card brand name
     * @param mii string
     * @param name card brand
     */
    public static void addMiiNameItem(String mii, String name) {
        MiiNameMap.put(mii,name);
    }

    /**
     * Generates the online blob string from the card details
     * @param terminalId payvice terminal id
     * @param card card holding PAN, expiry month and year, and CVV
     * @param key the key to use to generate the blob text
     * @return encrypted blob
     * @throws Exception callee method should catch exception
     */
    public static String generateOnlineCard(String terminalId, Card card, String key) throws Exception  {
        String panString = card.PAN;
        String monthString = card.expiryMonth;
        String yearString = card.expiryYear;
        String cvvString = card.CVV;

        String acquirer = panString.substring(0, 8);
        String issuer = panString.substring(8, panString.length());

        // LV-encode the card elements
        acquirer = turnToLV(acquirer);
        issuer = turnToLV(issuer);
        monthString = turnToLV(monthString);
        yearString = turnToLV(yearString);
        cvvString = turnToLV(cvvString);
        terminalId = turnToLV(terminalId);
        String lvKey = turnToLV(key);

        if (card.cardHolder == null) {
            card.cardHolder = "";
        }


        String blobOnline = turnToLV(card.cardHolder);

        String semiFinalText = yearString + terminalId + acquirer + lvKey + cvvString + issuer + monthString + blobOnline;


        String finalTransformedText = turnToLV(semiFinalText);

        KeyCrypto keyCrypto = getKeyCrypto(key);

        byte[] encryptedData = keyCrypto.encryptData(finalTransformedText);

        return KeyCrypto.hex(encryptedData);
    }

    public final static KeyCrypto getKeyCrypto(String key) throws Exception  {
        // hash key with SHA-512 and keep the first 16 bytes
        byte[] hashedKey = Arrays.copyOf(hash512(key), 16);

        return new KeyCrypto(hashedKey, "RC4", "RC4");
    }

    // prefixes the string with its 3-digit length, e.g. "abc" -> "003abc"
    public static String turnToLV(String string) {
        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }

        int length = string.length();
        // pad the length to form lllv
        String lv = CardUtils.pad(length + "", 3, '0', true);

        lv += string;

        return lv;
    }

    /**
     * Pads a string with specified character to specified max length
     * @param string string to pad, throws {@code IllegalArgumentException} if NULLed
     * @param maxLength this is the max lenth the string should be if padding is required
     * @param padding the character to pad the string with
     * @param addPaddingToLeft if true, it adds padding to left of string, otherwise
     * the string is appended at the end of the string
     * @return the resulting string
     */
    public final static String pad(String string, int maxLength, char padding, boolean addPaddingToLeft) {
        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }

        if (string.length() < maxLength) {
            String pads = "";
            int requiredLength = maxLength - string.length();

            for (int i = 0; i < requiredLength; i++) {
               pads += padding;  
            }

            if (addPaddingToLeft) {
                string = pads + string.trim();
            } else {
                string = string.trim() + pads;
            }
           
        }

        return string;
    }
    
    /**
     * Get @{link Card} object whose PAN, CVV, cardholder name, etc would be set
     * @param blobText the BLOB (encrypted text) that contains the card details
     * @param key the key to use to decrypt the blob
     * @return the card object with the elements of the card
     * @throws Exception all bubbling Crypto exceptions
     */
    public final static Card getCardData(String blobText, String key) throws Exception {
        if (blobText == null) {
            throw new IllegalArgumentException("input cannot be null");
        }

        KeyCrypto keyCrypto = getKeyCrypto(key);

        String decryptedText = new String(keyCrypto.decryptData(blobText)).trim();

        String subString = decodeLV(decryptedText, 3);

        List<String> cardItemSparse = new ArrayList<>();

        while (!subString.isEmpty()) {
            String entry = decodeLV(subString, 3);
            cardItemSparse.add(entry);
            entry = subString.substring(0, 3) + entry;
            subString = subString.substring(subString.indexOf(entry) + entry.length(), subString.length());
        }

        Card card = new Card();

        // full pan
        card.PAN = cardItemSparse.get(2) + cardItemSparse.get(5);
        card.CVV = cardItemSparse.get(4);
        card.expiryYear = cardItemSparse.get(0);
        card.expiryMonth = cardItemSparse.get(6);

        if (cardItemSparse.size() == 8) {
            //has the card name too
            card.cardHolder = cardItemSparse.get(7);
        }

        return card;
    }

    public final static String decodeLV(String string, int lv_length) {

        if (string == null) {
            throw new IllegalArgumentException("input cannot be null");
        }

        int length = Integer.parseInt(string.substring(0, lv_length));

        return string.substring(lv_length, length + lv_length);
    }


    public static byte[] hash512(String input) {
        byte[] digest = null;

        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            digest = messageDigest.digest(input.getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return digest;
    }

    // masks the middle digits of the card number
    public static String processPan ( final String pan) {

        // get the initial part of the card number
        String _1stDigits = pan.substring(0, 6);

        // last four digits
        String _last4Digits = pan.substring(pan.length() - 4, pan.length());

        int a_len = _1stDigits.length();
        int b_len = _last4Digits.length();

        int e_len = pan.length();

        int elen = e_len - a_len - b_len;

        String etext = CardUtils.pad("*", elen, '*', true);

        return _1stDigits + etext + _last4Digits;
    }
}

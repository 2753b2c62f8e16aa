/*
 * Holds two static helpers for ISO 8583 handling. One looks up response code meanings from a table
 * filled once in a static block from a flat array of codes and texts. The other parses the tag,
 * length and value run in field 62 of a parameter download. Both depend only on their input and
 * the fixed table.
 */
package com.quavirex.poslib.ISO.common;

import java.util.HashMap;
import java.util.Map;

public class Constants {
    /**
     * Only the listed codes are present. Codes such as 45 to 50, 97 or 99 are absent and get the
     * fallback text.
     */
    private static final Map<String, String> RESPONSE_MESSAGES = new HashMap<>();

    static {
        // Codes and texts alternate, so each text must directly follow its code and the array
        // length must stay even. With an odd length, the loop below would read past the end and
        // throw.
        String[] codes = {
                "00", "Approved", "01", "Refer to card issuer", "02", "Refer to card issuer, special condition",
                "03", "Invalid merchant", "04", "Pick-up card", "05", "Do not honor", "06", "Error",
                "07", "Pick-up card, special condition", "08", "Honor with identification", "09", "Request in progress",
                "10", "Approved, partial", "11", "Approved, VIP", "12", "Invalid transaction", "13", "Invalid amount",
                "14", "Invalid card number", "15", "No such issuer", "16", "Approved, update track 3",
                "17", "Customer cancellation", "18", "Customer dispute", "19", "Re-enter transaction",
                "20", "Invalid response", "21", "No action taken", "22", "Suspected malfunction",
                "23", "Unacceptable transaction fee", "24", "File update not supported", "25", "Unable to locate record",
                "26", "Duplicate record", "27", "File update field edit error", "28", "File update file locked",
                "29", "File update not successful", "30", "Format error", "31", "Bank not supported",
                "32", "Completed partially", "33", "Expired card, pick-up", "34", "Suspected fraud, pick-up",
                "35", "Contact acquirer, pick-up", "36", "Restricted card, pick-up", "37", "Call acquirer security, pick-up",
                "38", "PIN tries exceeded, pick-up", "39", "No credit account", "40", "Function not supported",
                "41", "Lost card", "42", "No universal account", "43", "Stolen card", "44", "No investment account",
                "51", "Insufficient funds", "52", "No check account", "53", "No savings account", "54", "Expired card",
                "55", "Incorrect PIN", "56", "No card record", "57", "Transaction not permitted to cardholder",
                "58", "Transaction not permitted on terminal", "59", "Suspected fraud", "60", "Contact acquirer",
                "61", "Exceeds withdrawal limit", "62", "Restricted card", "63", "Security violation",
                "64", "Original amount incorrect", "65", "Exceeds withdrawal frequency", "66", "Call acquirer security",
                "67", "Hard capture", "68", "Response received too late", "75", "PIN tries exceeded",
                "77", "Intervene, bank approval required", "78", "Intervene, bank approval required for partial amount",
                "90", "Cut-off in progress", "91", "Issuer or switch inoperative", "92", "Routing error",
                "93", "Violation of law", "94", "Duplicate transaction", "95", "Reconcile error",
                "96", "System malfunction", "98", "Exceeds cash limit"};
        for (int i = 0; i < codes.length; i += 2) RESPONSE_MESSAGES.put(codes[i], codes[i + 1]);
    }

    /** The meaning of an ISO 8583 response code (field 39). */
    public static String getResponseMessageFromCode(String responseCode) {
        String message = RESPONSE_MESSAGES.get(responseCode);
        // A null or unlisted code yields the fallback with the code appended, for example "Unknown
        // response code null".
        return message != null ? message : "Unknown response code " + responseCode;
    }

    /**
     * Field 62 of a parameter download is a run of tag (2 digits), length (3 digits) and value.
     * Returns the value of the tag that tagAndLength (e.g. "03015") starts with, or "" when absent.
     */
    public static String getDownloadParameterManagementData(String tagAndLength, String field62) {
        // Only the first two characters of tagAndLength are used, and each entry's length is read
        // from field62 itself. A tagAndLength shorter than two characters throws.
        String tag = tagAndLength.substring(0, 2);
        int i = 0;
        // For "03005ABCDE04003XYZ" and tag 04, the first entry has tag 03 and length 5, so i moves
        // to 10. There the tag matches and XYZ is returned. A null field62, or fewer than five
        // characters left, ends the search with "".
        while (field62 != null && i + 5 <= field62.length()) {
            // A non-numeric length in field62 throws NumberFormatException.
            int length = Integer.parseInt(field62.substring(i + 2, i + 5));
            // Matching at offset i tests only the current entry's tag position, never characters
            // inside a value. A length running past the end is cut at the end of field62.
            if (field62.startsWith(tag, i)) {
                return field62.substring(i + 5, Math.min(i + 5 + length, field62.length()));
            }
            i += 5 + length;
        }
        return "";
    }
}

/*
 * Tests that a card packed by generateOnlineCard with a wallet ID and key is read back whole by
 * getCardData with the same key, and that the packed string does not contain the PAN in plain
 * form.
 */
package com.quavirex.payvicegamesdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CardUtilsForOnlineStorageTest {

    @Test
    public void storedCardReadsBackUnderItsKey() throws Exception {
        Cards card = new Cards("5061000000000000017", 7, 27, "123", "ADA OBI", "");
        String blob = CardUtilsForOnlineStorage.generateOnlineCard("2070AS89", card, "0123456789ABCDEF");
        // indexOf returns −1 when the PAN is absent from the packed string.
        assertEquals(-1, blob.indexOf("5061000000000000017"));

        Cards back = CardUtilsForOnlineStorage.getCardData(blob, "0123456789ABCDEF");
        assertEquals("5061000000000000017", back.getPan());
        assertEquals(7, back.getExpiryMonth());
        assertEquals(27, back.getExpiryYear());
        assertEquals("123", back.getCvv());
        assertEquals("ADA OBI", back.getCardHolder());
    }
}

package com.quavirex.poslib;

import com.quavirex.poslib.commons.TLV;
import com.quavirex.poslib.commons.TLVParser;
import com.quavirex.poslib.commons.emv.EmvCard;
import com.quavirex.poslib.commons.emv.EmvCardType;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TLVParserTest {

    @Test
    public void parsesTwoByteTagsLongLengthsAndTemplates() {
        StringBuilder script = new StringBuilder();
        for (int i = 0; i < 130; i++) script.append("AB");
        // 9F10 (two-byte tag), 91, 72 with a long-form length (81 82 = 130), 5F34
        String de55 = "9F100706010A03A0A000" + "910A11223344556677883030" + "728182" + script + "5F340101";
        List<TLV> list = TLVParser.parse(de55);
        assertEquals(4, list.size());
        assertEquals("06010A03A0A000", TLVParser.searchTLV(list, "9f10").value);
        assertEquals("1122334455667788" + "3030", TLVParser.searchTLV(list, "91").value);
        assertEquals(130, TLVParser.searchTLV(list, "72").length);
        assertEquals("01", TLVParser.searchTLV(list, "5F34").value);
        assertNull(TLVParser.searchTLV(list, "71"));
    }

    @Test
    public void cardTypeComesFromPosEntryModeTag() {
        assertEquals(EmvCardType.CONTACTLESS, new EmvCard("A", "5399D2512", "9F390107", null).getEmvCardType());
        assertEquals(EmvCardType.PIN_AND_CHIP, new EmvCard("A", "5399D2512", "9F390105", null).getEmvCardType());
        assertEquals(EmvCardType.PIN_AND_CHIP, new EmvCard("A", "5399D2512", "", null).getEmvCardType());
    }
}

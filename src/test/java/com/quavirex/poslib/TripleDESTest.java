package com.quavirex.poslib;

import com.quavirex.poslib.commons.TripleDES;
import com.quavirex.poslib.commons.Utility;

import org.junit.Test;

import java.security.MessageDigest;

import static org.junit.Assert.assertEquals;

public class TripleDESTest {
    private static final String KEY = "0123456789ABCDEFFEDCBA9876543210";

    @Test
    public void keyCheckValueAndRoundTrip() throws Exception {
        // The key check value of this double-length test key is 08D7B4.
        assertEquals("08D7B4FB629D0885", Utility.tripleDesEncrypt(KEY, "0000000000000000"));
        String pinBlock = "041234FFFFFFFFFF";
        assertEquals(pinBlock, TripleDES.threeDesDecrypt(Utility.tripleDesEncrypt(KEY, pinBlock), KEY));
    }

    @Test
    public void keyFromComponentsIsTheirXor() throws Exception {
        String c1 = "0101010101010101FEFEFEFEFEFEFEFE";
        String c2 = "0020406080A0C0E0FFDDBB997755331F";
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 32; i += 2) {
            key.append(String.format("%02X", Integer.parseInt(c1.substring(i, i + 2), 16) ^ Integer.parseInt(c2.substring(i, i + 2), 16)));
        }
        String encrypted = Utility.tripleDesEncrypt(key.toString(), "00112233445566778899AABBCCDDEEFF");
        assertEquals("00112233445566778899AABBCCDDEEFF", TripleDES.threeDesDecrypt(c1, c2, encrypted));
    }

    @Test
    public void hashIsSha256OfKeyBytesThenMessage() throws Exception {
        MessageDigest d = MessageDigest.getInstance("SHA-256");
        d.update(new byte[]{0x01, 0x23, (byte) 0xAB});
        d.update("0800ABC".getBytes("UTF-8"));
        assertEquals(TripleDES.bytesToHexString(d.digest()), TripleDES.generateHash256Value("0800ABC", "0123ab"));
    }
}

/*
 * Wraps a javax.crypto Cipher around one raw key. encryptData turns UTF-8 text into cipher bytes.
 * decryptData parses a hex string into bytes and decrypts them. hex renders bytes as upper-case
 * hex, so hex(encryptData(s)) is the form decryptData takes back.
 */
package com.quavirex.payvicegamesdk.securestorage;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption of card blobs under a raw key: text in, cipher bytes out, and hex cipher
 * text back to the plain bytes.
 */
public class KeyCrypto {

    private final SecretKeySpec key;
    private final String transformation;

    public KeyCrypto(byte[] key, String algorithm, String transformation) {
        this.key = new SecretKeySpec(key, algorithm);
        this.transformation = transformation;
    }

    public byte[] encryptData(String data) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decryptData(String hexData) throws Exception {
        // Each pair of hex characters becomes one byte, so "0AFF" gives 0x0A and 0xFF. An odd
        // trailing character is dropped, and a non-hex pair throws NumberFormatException.
        byte[] data = new byte[hexData.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hexData.substring(2 * i, 2 * i + 2), 16);
        }
        return run(Cipher.DECRYPT_MODE, data);
    }

    private byte[] run(int mode, byte[] data) throws Exception {
        // A fresh Cipher is created for every call, so calls never share cipher state.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Masking with 0xFF makes a byte of -1 print as FF instead of a sign-extended
            // FFFFFFFF.
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}

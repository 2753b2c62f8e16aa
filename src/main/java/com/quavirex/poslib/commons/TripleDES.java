package com.quavirex.poslib.commons;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (ECB, no padding) on hex strings, the hex conversions and the SHA-256 message hash
 * used by the card host. Keys are 16 bytes (double length) or 24 bytes, in hex.
 */
public class TripleDES {

    /** Decrypts hex data under a hex key; returns upper-case hex. */
    public static String threeDesDecrypt(String data, String key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException {
        return bytesToHexString(cipher(Cipher.DECRYPT_MODE, hexToByte(key), hexToByte(data)));
    }

    /** Encrypts hex data under a hex key; returns upper-case hex. */
    public static String threeDesEncrypt(String data, String key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException {
        return bytesToHexString(cipher(Cipher.ENCRYPT_MODE, hexToByte(key), hexToByte(data)));
    }

    /**
     * Decrypts hex data under the key made by XOR of two clear key components. Failures (such as
     * components that are not hex) are thrown unchecked.
     */
    public static String threeDesDecrypt(String component1, String component2, String data) {
        byte[] c1 = hexToByte(component1), c2 = hexToByte(component2);
        if (c1.length != c2.length) throw new IllegalArgumentException("key components differ in length");
        byte[] key = new byte[c1.length];
        for (int i = 0; i < key.length; i++) key[i] = (byte) (c1[i] ^ c2[i]);
        try {
            return bytesToHexString(cipher(Cipher.DECRYPT_MODE, key, hexToByte(data)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** SHA-256 over the hex-decoded key followed by the UTF-8 message, as upper-case hex. */
    public static String generateHash256Value(String message, String key) throws UnsupportedEncodingException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(hexToByte(key));
            digest.update(message.getBytes("UTF-8"));
            return bytesToHexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] hexToByte(String hex) {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("odd hex length: " + hex.length());
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("not hex: " + hex.substring(2 * i, 2 * i + 2));
            out[i] = (byte) (hi << 4 | lo);
        }
        return out;
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToByte(hex);
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) sb.append(Character.toUpperCase(Character.forDigit(b >> 4 & 0xF, 16))).append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        return sb.toString();
    }

    private static byte[] cipher(int mode, byte[] key, byte[] data) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, IllegalBlockSizeException {
        byte[] k24 = new byte[24];
        if (key.length == 16) {
            System.arraycopy(key, 0, k24, 0, 16);
            System.arraycopy(key, 0, k24, 16, 8);
        } else if (key.length == 24) {
            k24 = key;
        } else {
            throw new InvalidKeyException("3DES key must be 16 or 24 bytes, not " + key.length);
        }
        Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
        cipher.init(mode, new SecretKeySpec(k24, "DESede"));
        try {
            return cipher.doFinal(data);
        } catch (BadPaddingException e) {
            throw new IllegalBlockSizeException(e.getMessage());
        }
    }
}

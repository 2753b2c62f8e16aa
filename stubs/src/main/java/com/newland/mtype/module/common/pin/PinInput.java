// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
// The reader's PIN pad: it keeps main keys (loaded under its transport key, all zeros here) and
// PIN keys (loaded under a main key), each checked against its check value, and gives the PIN the
// cardholder types as an ISO format 0 block under the PIN key.
package com.newland.mtype.module.common.pin;

import com.newland.mtype.DeviceRTException;
import com.newland.mtype.util.ISOUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PinInput {
    private static final byte[] TRANSPORT_KEY = new byte[16];
    private final Map<Integer, byte[]> mainKeys = new HashMap<>();
    private final Map<Integer, byte[]> pinKeys = new HashMap<>();

    public void loadMainKeyAndVerify(KekUsingType kek, int index, byte[] encryptedKey, byte[] checkValue, int transportIndex) {
        mainKeys.put(index, checked(TRANSPORT_KEY, encryptedKey, checkValue));
    }

    /** A main key given in the clear, as a reader that takes it so loads it. */
    public void loadMainKey(int index, byte[] key) {
        mainKeys.put(index, key);
    }

    public void loadWorkingKeyAndVerify(WorkingKeyType type, int mainIndex, int index, byte[] encryptedKey, byte[] checkValue) {
        byte[] mainKey = mainKeys.get(mainIndex);
        if (mainKey == null) throw new DeviceRTException(-2, "No main key " + mainIndex);
        pinKeys.put(index, checked(mainKey, encryptedKey, checkValue));
    }

    /** The PIN block for this PAN under PIN key index, or an error when no PIN key is loaded. */
    public byte[] pinBlock(int index, String pan, String pin) {
        byte[] key = pinKeys.get(index);
        if (key == null) throw new DeviceRTException(-3, "No PIN key");
        byte[] block = ISOUtils.hex2byte(String.format("%-16s", "0" + pin.length() + pin).replace(' ', 'F'));
        byte[] panPart = ISOUtils.hex2byte("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
        for (int i = 0; i < 8; i++) block[i] ^= panPart[i];
        return des(Cipher.ENCRYPT_MODE, key, block);
    }

    private static byte[] checked(byte[] kek, byte[] encryptedKey, byte[] checkValue) {
        byte[] key = des(Cipher.DECRYPT_MODE, kek, encryptedKey);
        if (!Arrays.equals(Arrays.copyOf(des(Cipher.ENCRYPT_MODE, key, new byte[8]), checkValue.length), checkValue)) {
            throw new DeviceRTException(-1, "Key check value does not match");
        }
        return key;
    }

    static byte[] des(int mode, byte[] key, byte[] data) {
        try {
            byte[] k24 = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k24, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k24, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new DeviceRTException(-4, e.toString());
        }
    }
}

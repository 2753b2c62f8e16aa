/*
 * Wraps TripleDES for POSVAS key handling. It unwraps the master key with a pair of component keys
 * chosen by platform and decrypts other keys under a given key. It also produces a keyed message
 * hash and decrypts a token with fixed transport key components.
 */
package com.quavirex.poslib.ISO.POSVAS;

import android.util.Log;

import com.quavirex.poslib.commons.TripleDES;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class PosvasKeyProcessor {
    public static final String CLR_KEY_1_LIVE = "CLR_KEY_1_LIVE_PLACEHOLDER";
    public static final String CLR_KEY_2_LIVE = "CLR_KEY_2_LIVE_PLACEHOLDER";
    private static final String CLR_KEY_1_TEST = "CLR_KEY_TEST_PLACEHOLDER";
    private static final String CLR_KEY_2_TEST = "CLR_KEY_TEST_PLACEHOLDER";
    private static final String TRANSPORT_KEY_COMP_1 = "01010101010101010101010101010101";
    private static final String TRANSPORT_KEY_COMP_2 = "10101010101010101010101010101010";

    /**
     * PosvasDeviceConfigurator uses this to decrypt the session key under the already unwrapped
     * master key. The result comes straight from TripleDES.threeDesDecrypt.
     */
    public static String decryptKey(String keyToDecrypt, String decryptionKey) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeySpecException, IllegalBlockSizeException, NoSuchProviderException, IOException {

        return TripleDES.threeDesDecrypt(keyToDecrypt, decryptionKey);
    }

    /**
     * The test flag only selects which component-key pair is passed to TripleDES. eMasterKey is
     * passed unchanged in both branches.
     */
    public static String getMasterKey(String eMasterKey, boolean isTestPlatform) {
        String clearKey;
        if(isTestPlatform){
            Log.e("Pinkey", "Here in test");
            clearKey= TripleDES.threeDesDecrypt(CLR_KEY_1_TEST, CLR_KEY_2_TEST, eMasterKey);
        }else{
            clearKey = TripleDES.threeDesDecrypt(CLR_KEY_1_LIVE, CLR_KEY_2_LIVE, eMasterKey);
        }


        return clearKey;
    }

    /**
     * The returned value is appended to the packed parameter download request text before it is
     * sent.
     */
    public static String hashMessage(String message, String hashMessageKey) throws UnsupportedEncodingException {

        return TripleDES.generateHash256Value(message, hashMessageKey);
    }

    public static String decryptWithTransportKey(String token) {

        return TripleDES.threeDesDecrypt(TRANSPORT_KEY_COMP_1, TRANSPORT_KEY_COMP_2, token);
    }
}

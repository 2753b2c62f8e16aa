/*
 * Fetches terminal keys and terminal configuration from the host with ISO 8583 messages.
 * downloadTerminalKeys sends one request for each Request constant and checks every response code.
 * It collects field 53 of each response into a KeyHolder. downloadTerminalConfiguration uses such
 * a KeyHolder to unwrap the session key, sign a parameter download request and split field 62 into
 * tagged config blocks. The adapter, message, byte and parameter fields are scratch state shared
 * by these steps.
 */
package com.quavirex.poslib.ISO.POSVAS;

import android.content.Context;
import android.util.Log;

import com.quavirex.poslib.ISO.common.Constants;
import com.quavirex.poslib.ISO.common.IsoAdapter;
import com.quavirex.poslib.ISO.common.IsoConfigData;
import com.quavirex.poslib.ISO.common.IsoParameter;
import com.quavirex.poslib.ISO.common.IsoParameterBuilder;
import com.quavirex.poslib.ISO.common.IsoTransactionExecutor;
import com.quavirex.poslib.host.entities.ConfigData;
import com.quavirex.poslib.host.entities.ConnectionData;
import com.quavirex.poslib.host.entities.KeyHolder;

import org.jpos.iso.ISOMsg;

public class PosvasDeviceConfigurator {
    /**
     * Each public download sets this to a new adapter before anything else. executeRequest and
     * executeTerminalParameterDownloadRequest read it without checking, so they depend on that
     * step having run first.
     */
    protected IsoAdapter isoAdapter;
    protected ISOMsg isoMsg;
    protected byte[] isoMsgByteArray;
    protected IsoParameter isoParameter;

    public synchronized KeyHolder downloadTerminalKeys(Context context, ConnectionData connectionData) throws Exception {
        isoAdapter = new IsoAdapter(context);
        String masterKey = "", pinKey = "", sessionKey = "";
        // values() follows declaration order, so the master, session and PIN key requests go out
        // in that order. Each request takes its own sequence number from connectionData.
        for (PosvasDeviceConfigurator.Request request : PosvasDeviceConfigurator.Request.values()) {
            isoMsg = executeRequest(context, request, connectionData);
            String responseCode = isoMsg.getString(39);
            // Any code other than "00" stops the loop at once, so keys already received are
            // dropped and later requests are never sent.
            if (!responseCode.equals("00"))
                throw new Exception(Constants.getResponseMessageFromCode(responseCode));
            switch (request) {
                case SESSION_KEY:
                    sessionKey = isoMsg.getString(53);
                    break;
                case TERMINAL_PIN:
                    pinKey = isoMsg.getString(53);
                    break;
                case MASTER_KEY:
                    masterKey = isoMsg.getString(53);
                    break;
            }
        }
        // Only the first 32 characters of each field 53 value are kept. A shorter value makes
        // substring throw StringIndexOutOfBoundsException.
        masterKey = masterKey.substring(0,32);
        pinKey = pinKey.substring(0,32);
        sessionKey = sessionKey.substring(0,32);
        KeyHolder keyHolder = new KeyHolder(masterKey, sessionKey, pinKey);
        return keyHolder;
    }

    protected synchronized ISOMsg executeRequest(Context context, PosvasDeviceConfigurator.Request request, ConnectionData connectionData) throws Exception {
        switch (request) {
            case SESSION_KEY:
                isoParameter = IsoParameterBuilder.buildSessionKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
            case TERMINAL_PIN:
                isoParameter = IsoParameterBuilder.buildPinKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
            case MASTER_KEY:
                isoParameter = IsoParameterBuilder.buildMasterKeyParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()));
                break;
        }
        isoMsg = isoAdapter.buildISOMessage(isoParameter);
        isoMsgByteArray = isoAdapter.prepareByteStream(isoMsg);
        String block = IsoTransactionExecutor.execute(context, isoMsgByteArray, connectionData);
        return (isoAdapter.processISOBitStream(block));
    }

    public synchronized ConfigData downloadTerminalConfiguration(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        isoAdapter = new IsoAdapter(context);
        ConfigData configData = new IsoConfigData();
        isoMsg = executeTerminalParameterDownloadRequest(context, connectionData, keyHolder);
        String responseCode = IsoAdapter.getResponseDataFromIndex(isoMsg, 39);
        Constants.getResponseMessageFromCode(responseCode);
        if (!responseCode.equals("00")) {
            // Unlike the key download, the exception message here is the raw response code, not
            // its text.
            throw new Exception(responseCode);
        } else {
            // Tags of the parameter blocks carried in field 62
            String[] downloadParameterCodes = {
                    "07001",
                    "03015",
                    "06003",
                    "02014",
                    "05003",
                    "08004",
                    "52040",
                    "04002"
            };
            String responseString = IsoAdapter.getResponseDataFromIndex(isoMsg, 62);
            for (String downloadParameterCode : downloadParameterCodes) {
                // Each tag is looked up in the same field 62 text and the result is stored under
                // that tag, so the config holds one entry per listed tag.
                String data = Constants.getDownloadParameterManagementData(downloadParameterCode, responseString);
                configData.storeConfigData(downloadParameterCode, data);
            }
            return configData;
        }
    }

    protected String decryptMasterKey(String masterKey, boolean isTestPlatform) {
        return PosvasKeyProcessor.getMasterKey(masterKey, isTestPlatform);
    }

    protected ISOMsg executeTerminalParameterDownloadRequest(Context context, ConnectionData connectionData, KeyHolder keyHolder) throws Exception {
        ISOMsg message;
        isoParameter = IsoParameterBuilder.buildTerminalParameterDownloadParameters(connectionData.getTerminalID(), String.valueOf(connectionData.getAndIncrementSequenceNumber()), "01009233542415");
        // The stored master key is first unwrapped with component keys picked by the test-platform
        // flag. The session key is then decrypted under that clear master key.
        String masterKey = decryptMasterKey(keyHolder.getMasterKey(), keyHolder.isTestPlatform());
        String sessionKey = PosvasKeyProcessor.decryptKey(keyHolder.getSessionKey(), masterKey);
        message = isoAdapter.buildISOMessage(isoParameter);
        // The packed bytes become text with surrounding whitespace trimmed. That same text is the
        // input to the keyed hash and also the start of the payload: the hash is appended after it
        // before UTF-8 encoding.
        String msgD = new String(message.pack()).trim();
        String hash = PosvasKeyProcessor.hashMessage(msgD, sessionKey);
        isoMsgByteArray = IsoAdapter.prepareByteStream(msgD.concat(hash).getBytes("UTF-8"));
        String block = IsoTransactionExecutor.execute(context, isoMsgByteArray, connectionData);
        Log.d("POSVAS", "posvas prepp");
        return (isoAdapter.processISOBitStream(block));
    }

    private enum Request {
        MASTER_KEY,
        SESSION_KEY,
        TERMINAL_PIN
    }
}

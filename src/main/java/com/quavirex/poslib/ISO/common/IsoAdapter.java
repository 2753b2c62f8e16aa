/*
 * Builds, frames, unpacks and logs jPOS ISOMsg messages. Each instance method that creates a
 * message loads a fresh GenericPackager from the basic.xml asset through the Context, overwriting
 * the shared assetMgr field. Outgoing messages are packed and then framed by the static
 * prepareByteStream methods, which prefix the data with its length as four hex digits; the
 * two-argument variant appends vasData and adds a second length header. Incoming text goes through
 * processISOBitStream to messageUnpacker, which unpacks it and logs it with sensitive fields
 * masked.
 */
package com.quavirex.poslib.ISO.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.quavirex.poslib.commons.TripleDES;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.Map;

import org.jpos.iso.ISOException;
import org.jpos.iso.ISOMsg;
import org.jpos.iso.packager.GenericPackager;

public class IsoAdapter {

    private static final String DE_LIST_FILE = "basic.xml";
    private Context context;
    /**
     * Reassigned from the context on every message-creating call, so its earlier value is never
     * relied on.
     */
    AssetManager assetMgr;

    public IsoAdapter(Context context) {
        this.context = context;
    }

    /**
     * Frames raw packed bytes as a length header followed by the data, both built as one hex
     * string and then converted by TripleDES.hexToByte.
     */
    public static byte[] prepareByteStream(byte[] isoBytes) throws ISOException {

        //get the length of the full field data
        String content = new String(isoBytes, Charset.forName("UTF-8"));

        // Counts characters of the decoded text, which equals the byte count when every byte
        // decodes to one character, as with ASCII.
        final int x = content.length();

        // The binary round trip gives x back, so this is x in lowercase hex; %4s then zero-pads
        // it, e.g. 300 gives "012c", and lengths over 65535 take five or more digits.
        String headerlenght = Integer.toHexString(Integer.parseInt(Integer.toBinaryString(x), 2));
        headerlenght = String.format("%4s", headerlenght).replace(' ', '0');

        String contenttohex = "";
        //chain the field data into one hex data
        for (int i = 0; i < content.length(); i++) {

            // Keeps every character at two hex digits, e.g. 0x0A gives "0a" instead of "a".
            if (content.charAt(i) <= 15) {
                contenttohex = contenttohex + "0";

            }
            contenttohex = contenttohex + Integer.toHexString(content.charAt(i));
        }

        //connect the full character length and data together
        String completemsg = headerlenght + contenttohex;


        byte[] databyte = TripleDES.hexToByte(completemsg.trim().toUpperCase());

        return databyte;
    }

    /**
     * Utility method to help in debugging the ISO Bitstream.
     * This will display readable contents of an ISO Bitstream.
     * Use in "CONJUNCTION" with a proper search filter Ensure to search for the message "Universal Library"
     *
     * @param msg - The ISOMsg that would be displayed in the logcat
     */
    public static void logISOMsg(ISOMsg msg) {
        // The finally block writes the closing line even when reading the MTI or a field throws.
        Log.d("Universal Library", "----ISO MESSAGE-----");
        try {
            Log.d("Universal Library", " MTI : " + msg.getMTI());
            for (int i = 1; i <= msg.getMaxField(); i++) {
                if (msg.hasField(i)) {
                    // Values pass through maskFieldForLog, unlike ISOMsgToString, which prints
                    // them raw.
                    Log.d("Universal Library", "    Field-" + i + " : " + maskFieldForLog(i, msg.getString(i)));
                }
            }
        } catch (ISOException e) {
            e.printStackTrace();
        } finally {
            Log.d("Universal Library", "--------------------");
        }
    }

    private static String maskFieldForLog(int field, String value) {
        if (value == null) {
            return null;
        }
        // Field 2 keeps its first six and last four characters when at least 13 long, e.g. a
        // 16-character value becomes six kept, six stars and four kept; shorter values and the
        // other listed fields are fully starred.
        switch (field) {
            case 2:
                if (value.length() >= 13) {
                    return value.substring(0, 6) + repeatMask(value.length() - 10) + value.substring(value.length() - 4);
                }
                return repeatMask(value.length());
            case 14:
            case 35:
            case 36:
            case 45:
            case 52:
            case 55:
                return repeatMask(value.length());
            default:
                return value;
        }
    }

    private static String repeatMask(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * On an ISOException the text built so far is returned, with no closing marker.
     */
    public static String ISOMsgToString(ISOMsg msg) {
        StringBuilder sb = new StringBuilder();
        try {
            sb.append("MTI: ").append(msg.getMTI()).append("\n");
            for (int i = 1; i <= msg.getMaxField(); i++) {
                if (msg.hasField(i)) {
                    sb.append("Field-" + i + ": ").append(msg.getString(i)).append("\n");
                }
            }
        } catch (ISOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public ISOMsg getISOMsgInstance() throws Exception {
        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();
        try {
            InputStream is = assetMgr.open(DE_LIST_FILE);
            isoMsg.setPackager(new GenericPackager(is));
        } catch (Exception e) {
            throw e;
        }
        return isoMsg;
    }

    /**
     * The inner framing runs first, then vasData's UTF-8 hex is appended and the whole is framed
     * again; e.g. a 100-byte message becomes 102 bytes, plus a 2-byte vasData gives an outer
     * length of 104, "0068", and 106 bytes in all.
     */
    public static byte[] prepareByteStream(byte[] isoBytes, String vasData) throws ISOException, UnsupportedEncodingException {
        byte[] isoWithLength = prepareByteStream(isoBytes);
        String content = bytesToHexString(isoWithLength) + convertStringToHex(vasData);
        // Halved because content is already hex, two digits a byte.
        final int x = content.length() / 2;
        String headerlenght = Integer.toHexString(Integer.parseInt(Integer.toBinaryString(x), 2));
        headerlenght = String.format("%4s", headerlenght).replace(' ', '0');
        String completemsg = headerlenght + content;
        byte[] databyte = TripleDES.hexToByte(completemsg.trim().toUpperCase());
        return databyte;

    }

    public static String bytesToHexString(byte[] bytes) {
        final StringBuilder sb = new StringBuilder(bytes.length * 2);
        final Formatter formatter = new Formatter(sb);
        for (final byte b : bytes) {
            // A byte is formatted as unsigned, so -1 gives "ff".
            formatter.format("%02x", b);
        }
        return sb.toString();
    }

    public ISOMsg processISOBitStream(String data) {
        try {

            data.getBytes();
        } catch (Exception e) {
        }
        // Drops everything before the first '0'; e.g. "xx0810…" is unpacked from "0810…". With no
        // '0', indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        return messageUnpacker(data.substring(data.indexOf("0")));
    }

    public ISOMsg messageUnpacker(String data) {
        final byte[] dataByteArray = data.getBytes(Charset.forName("UTF-8"));
        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();

        try {
            InputStream is = assetMgr.open(DE_LIST_FILE);
            isoMsg.setPackager(new GenericPackager(is));

            isoMsg.unpack(dataByteArray);

            logISOMsg(isoMsg);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure opening the asset, building the packager or unpacking is rethrown
            // unchecked, so callers get no partial message.
            throw new RuntimeException(e);
        }
        return isoMsg;
    }


    /**
     * The hex of the string's UTF-8 bytes, two digits a byte, e.g. 'A' gives "41".
     */
    public static String convertStringToHex(String str) {
        return bytesToHexString(str.getBytes(Charset.forName("UTF-8")));
    }


    /**
     * Packs with the message's own packager, which must have been set, as getISOMsgInstance and
     * buildISOMessage do.
     */
    public byte[] prepareByteStream(ISOMsg isoMsg) throws ISOException, UnsupportedEncodingException {

        byte[] isoStream = isoMsg.pack();
        return prepareByteStream(isoStream);
    }

    public static String getResponseDataFromIndex(ISOMsg isoMsg, int index) {
        return isoMsg.getString(index);
    }


    public ISOMsg buildISOMessage(IsoParameter isoParameter) throws Exception {
        ISOMsg isoMsg = new ISOMsg();
        assetMgr = context.getAssets();
        InputStream is = assetMgr.open(DE_LIST_FILE);
        isoMsg.setPackager(new GenericPackager(is));

        for (Map.Entry<Integer, String> entry :
                isoParameter.getAll().entrySet()) {
            int position = entry.getKey();

            // Keys from 129 up are rejected before anything is set, though earlier entries may
            // already be in the message.
            if (position >= 129) throw new IndexOutOfBoundsException();


            switch (position) {
                // Key 0 holds the MTI, e.g. "0800" from IsoParameterBuilder; all other keys become
                // data elements.
                case 0:
                    isoMsg.setMTI(entry.getValue());
                    break;
                default:
                    isoMsg.set(position, entry.getValue());
            }
        }

        return isoMsg;
    }

}

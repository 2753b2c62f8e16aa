// Stand-in for the M60 link's reply reader, which no registry serves. It reads a frame laid out as
// SendMessage writes it: command at bytes 4-5, data from byte 8 up to the ETX, read in order by
// readByte/getAction/getBytes. A negative length is MessageComm's error code (-1 connect, -2 send,
// -3 timeout, -4 cancel, -5 disconnected, other) and leaves no data.
package com.dorvafen.comm;

import com.mf.mpos.pub.CommEnum.COMMRET;

import java.util.Arrays;

public class Response {
    private final COMMRET commResult;
    private final int cmd;
    private final byte[] data;
    private int pos = 0;

    public Response(byte[] buf, int len) {
        if (len < 8 || buf == null) {
            commResult = toCommResult(len);
            cmd = 0;
            data = new byte[0];
        } else {
            commResult = COMMRET.NOERROR;
            cmd = (buf[4] & 0xFF) << 8 | (buf[5] & 0xFF);
            data = Arrays.copyOfRange(buf, 8, Math.max(8, len - 2));
        }
    }

    private static COMMRET toCommResult(int code) {
        switch (code) {
            case -1: return COMMRET.CONNFAIL;
            case -2: case -5: return COMMRET.CONNDISCONNECT;
            case -3: return COMMRET.TIMEOUT;
            case -4: return COMMRET.CANCEL;
            default: return COMMRET.OTHERERR;
        }
    }

    public COMMRET getCommResult() {
        return commResult;
    }

    public int getCmd() {
        return cmd;
    }

    public byte[] getData() {
        return data;
    }

    public byte readByte() {
        return data[pos++];
    }

    public byte getAction() {
        return readByte();
    }

    public byte[] getBytes(int n) {
        byte[] out = Arrays.copyOfRange(data, pos, pos + n);
        pos += n;
        return out;
    }
}

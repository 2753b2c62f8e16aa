// Stand-in for the M60 link's request frame, which no registry serves. A frame is
// "MF", a 2-byte BCD length L (hundreds, units), then L bytes: command (2 bytes, big-endian), flag
// 0, sequence, data; then ETX 0x03 and the XOR of the bytes from the length to the ETX, so a frame
// is L + 6 bytes long, as MessageComm reads it. Each encode takes the next sequence (0..0x7f); the
// reply carries the one after it.
package com.dorvafen.comm;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

public class SendMessage {
    public static int sequence = 0;

    private final int cmd;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public SendMessage(int cmd) {
        this.cmd = cmd;
    }

    /** Appends bytes to the data. */
    public void setData(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
    }

    public void setByteParam(byte b) {
        data.write(b);
    }

    /** Appends text in the reader's GBK encoding. */
    public void setText(String text) {
        setData(text.getBytes(Charset.forName("GBK")));
    }

    /** Writes the frame into buf and returns its length. */
    public int encode(byte[] buf) {
        sequence = (sequence + 1) & 0x7f;
        byte[] body = data.toByteArray();
        int len = 4 + body.length;
        buf[0] = 0x4D;
        buf[1] = 0x46;
        buf[2] = bcd(len / 100);
        buf[3] = bcd(len % 100);
        buf[4] = (byte) (cmd >> 8);
        buf[5] = (byte) cmd;
        buf[6] = 0;
        buf[7] = (byte) sequence;
        System.arraycopy(body, 0, buf, 8, body.length);
        buf[4 + len] = 0x03;
        byte xor = 0;
        for (int i = 2; i <= 4 + len; i++) xor ^= buf[i];
        buf[5 + len] = xor;
        return len + 6;
    }

    private static byte bcd(int n) {
        return (byte) ((n / 10) << 4 | n % 10);
    }
}

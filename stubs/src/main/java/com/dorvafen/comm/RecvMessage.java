// Stand-in for the M60 link's received frame, which no registry serves: a Response under the name
// MessageComm uses.
package com.dorvafen.comm;

public class RecvMessage extends Response {
    public RecvMessage(byte[] buf, int len) {
        super(buf, len);
    }
}

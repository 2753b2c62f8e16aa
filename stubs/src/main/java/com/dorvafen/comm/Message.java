// Stand-in for the M60 link's request, which no registry serves: a SendMessage under its public
// name.
package com.dorvafen.comm;

public class Message extends SendMessage {
    public Message(int cmd) {
        super(cmd);
    }
}

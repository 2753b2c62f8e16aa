// Stand-in for the M60 link's channel interface, which no registry serves: what MessageComm asks of
// a Bluetooth, audio, BLE or USB-HID channel.
package com.dorvafen.comm2;

import android.content.Context;

public interface CommChannel {
    void init(Context context);

    void destroy();

    boolean isConnected();

    boolean connect(String info);

    void disconnect();

    int write(byte[] data, int offset, int len);

    int available();

    int read(byte[] buf, int offset, int len);

    void clearBuffer();
}

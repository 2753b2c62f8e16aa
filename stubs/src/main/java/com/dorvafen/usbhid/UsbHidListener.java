// Stand-in for the M60 reader's USB-HID connect callback, which no registry serves.
package com.dorvafen.usbhid;

public interface UsbHidListener {
    void onConnected(UsbHidDevice device);

    void onConnectFailed(UsbHidDevice device);
}

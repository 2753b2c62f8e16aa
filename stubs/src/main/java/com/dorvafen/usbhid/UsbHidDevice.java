// Stand-in for the M60 reader's USB-HID driver, which no registry serves. It hands on to Android's
// USB host API: open finds an attached device by vendor and product id (null if none), connect
// opens it and claims its first interface, write sends a report to its OUT endpoint, and the
// session reads its IN endpoint.
package com.dorvafen.usbhid;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

public class UsbHidDevice {
    static UsbHidDevice current;

    private final UsbManager manager;
    private final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint in, out;

    private UsbHidDevice(UsbManager manager, UsbDevice device) {
        this.manager = manager;
        this.device = device;
    }

    public static UsbHidDevice open(Context context, int vendorId, int productId) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (manager == null) return null;
        for (UsbDevice d : manager.getDeviceList().values()) {
            if (d.getVendorId() == vendorId && d.getProductId() == productId) return new UsbHidDevice(manager, d);
        }
        return null;
    }

    public void connect(Context context, UsbHidListener listener) {
        connection = manager.hasPermission(device) ? manager.openDevice(device) : null;
        UsbInterface intf = device.getInterfaceCount() > 0 ? device.getInterface(0) : null;
        if (connection == null || intf == null || !connection.claimInterface(intf, true)) {
            listener.onConnectFailed(this);
            return;
        }
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint e = intf.getEndpoint(i);
            if (e.getDirection() == UsbConstants.USB_DIR_IN) in = e;
            else out = e;
        }
        current = this;
        listener.onConnected(this);
    }

    public int write(byte[] data, int len) {
        return connection == null || out == null ? -1 : connection.bulkTransfer(out, data, len, 1000);
    }

    int read(byte[] buf, int timeout) {
        return connection == null || in == null ? -1 : connection.bulkTransfer(in, buf, buf.length, timeout);
    }

    public void close() {
        if (connection != null) connection.close();
        connection = null;
        if (current == this) current = null;
    }
}

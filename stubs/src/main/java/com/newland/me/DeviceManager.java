// Stand-in for the Newland ME-series reader SDK's device manager, which no registry serves. A
// card reader is a device: this only lets the app's code connect to "the reader at an address",
// whose serial number is that address, with its PIN pad and EMV module.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;

public class DeviceManager {
    private static final DeviceManager INSTANCE = new DeviceManager();
    private BlueToothV100ConnParams params;
    private Device device;

    public static DeviceManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String driver, BlueToothV100ConnParams params, DeviceEventListener<ConnectionCloseEvent> listener) {
        this.params = params;
    }

    /** Connects to the reader given to init; fails when no address was given. */
    public void connect() {
        if (params == null || params.address == null || params.address.isEmpty()) {
            throw new IllegalStateException("No reader address");
        }
        final String serial = params.address;
        final PinInput pinInput = new PinInput();
        final EmvModule emv = new EmvModule(pinInput);
        device = new Device() {
            public com.newland.mtype.DeviceInfo getDeviceInfo() {
                return () -> serial;
            }

            public Object getStandardModule(com.newland.mtype.ModuleType type) {
                return type == com.newland.mtype.ModuleType.COMMON_PININPUT ? pinInput : emv;
            }
        };
    }

    public void disconnect() {
        device = null;
    }

    public Device getDevice() {
        return device;
    }
}

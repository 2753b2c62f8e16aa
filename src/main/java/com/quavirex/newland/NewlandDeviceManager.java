package com.quavirex.newland;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.newland.me.DeviceManager;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.quavirex.poslib.deviceinterface.DeviceState;

/** The one connection to a Newland reader over Bluetooth, through the vendor's device manager. */
public class NewlandDeviceManager {
    private static final NewlandDeviceManager instance = new NewlandDeviceManager();
    private DeviceManager manager;
    private NewlandDevice newlandDevice;

    private NewlandDeviceManager() {
    }

    public static NewlandDeviceManager getInstance() {
        return instance;
    }

    public void init(NewlandDevice device, String driverClass, BlueToothV100ConnParams params, MyDeviceEventListener listener) {
        if (manager != null) manager.disconnect();
        newlandDevice = device;
        manager = DeviceManager.getInstance();
        manager.init(device.activity, driverClass, params, listener);
    }

    /** Connects to the reader given to init; throws when it cannot be reached. */
    public void connect() {
        manager.connect();
    }

    public void disconnect() {
        if (manager != null) manager.disconnect();
    }

    /** The connected reader, or null. */
    public Device getDevice() {
        return manager == null ? null : manager.getDevice();
    }

    NewlandDevice getNewlandDevice() {
        return newlandDevice;
    }

    /** Shows a message to the reader's user for about the given seconds. */
    public void showMessage(final String message, final int seconds) {
        if (newlandDevice == null) return;
        final Activity activity = newlandDevice.activity;
        activity.runOnUiThread(() -> Toast.makeText(activity, message, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show());
    }

    public static String getAppExCodeErrorString(int code) {
        return "Device error " + code;
    }

    /** Tells the reader's user when the connection closes. */
    public class MyDeviceEventListener implements DeviceEventListener<ConnectionCloseEvent> {
        @Override
        public void onEvent(ConnectionCloseEvent event, Handler handler) {
            if (newlandDevice != null) newlandDevice.notifyStatus(DeviceState.INFO, "Device disconnected");
        }

        @Override
        public Handler getUIHandler() {
            return new Handler(Looper.getMainLooper());
        }
    }
}

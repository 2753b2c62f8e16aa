package com.quavirex.payviceforagents.printer;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.cyrotor.bluetoothprinterlib.Manaer.PrintfManager;
import com.quavirex.payviceforagents.util.Helper;

/**
 * The receipt printer of a screen. Request 1 of the screen is the printer picked in
 * BluetoothActivity, request 2 the prompt to switch Bluetooth on.
 */
public class BluetoothPrinter {
    private final Activity activity;
    public final PrintfManager mPrinterService;
    private boolean connecting;

    public BluetoothPrinter(Activity activity) {
        this.activity = activity;
        mPrinterService = PrintfManager.getInstance(activity);
    }

    public boolean isBluetoothConnected() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() && mPrinterService.isConnect();
    }

    public boolean isPrinterConnected() {
        return mPrinterService.isConnect();
    }

    /** Whether a printer is being picked, so a print does not open the picker twice. */
    public void connectPrinterStatus(boolean connecting) {
        this.connecting = connecting;
    }

    public void connectPrinter(String address) {
        mPrinterService.connect(address);
        showSnackBar(mPrinterService.isConnect() ? "Printer connected" : "Error Connecting to Device");
    }

    public void disConnecteBluetooth() {
        mPrinterService.stop();
    }

    public void showSnackBar(String message) {
        Helper.showSnackBar(activity, message);
    }

    public void bluetoothConnect() {
        activity.startActivityForResult(new Intent(activity, BluetoothActivity.class), 1);
    }

    public void bluetoothEnable() {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
    }

    public void printContent(String content) {
        mPrinterService.printText(content);
    }

    /** Sends raster bytes to the printer as they are. */
    public void printImage(byte[] image) {
        mPrinterService.printText(new String(image, java.nio.charset.StandardCharsets.ISO_8859_1));
    }

    /** Switches Bluetooth on, or connects the last printer, or lets the user pick one. */
    public void startBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            showSnackBar("Bluetooth is not available on this device");
        } else if (!adapter.isEnabled()) {
            bluetoothEnable();
        } else if (!connecting) {
            mPrinterService.defaultConnection();
            if (!mPrinterService.isConnect()) {
                connecting = true;
                bluetoothConnect();
            }
        }
    }
}

package com.cyrotor.bluetoothprinterlib.Manaer;

import android.content.Context;

import com.cyrotor.bluetoothprinterlib.Modle.Mode;

import java.util.List;

/**
 * Stand-in for the cyrotor Bluetooth receipt printer library's PrintfManager, which no registry
 * serves. A plain printer: it "connects" to the address it is given and keeps what is printed, so a
 * run can read the receipt text back (getPrintedText).
 */
public class PrintfManager {
    /** Told of each connection: the printer's name and address. */
    public interface BluetoothChangLister {
        void chang(String name, String address);
    }

    private static PrintfManager instance;
    private static Context application;

    private final StringBuilder printed = new StringBuilder();
    private BluetoothChangLister lister;
    private String lastAddress;
    private boolean connected;

    public static synchronized PrintfManager getInstance(Context context) {
        // One printer per application.
        if (instance == null || application != context.getApplicationContext()) {
            instance = new PrintfManager();
            application = context.getApplicationContext();
        }
        return instance;
    }

    public void addBluetoothChangLister(BluetoothChangLister lister) {
        this.lister = lister;
    }

    public void connect(String address) {
        lastAddress = address;
        connected = address != null;
        if (connected && lister != null) lister.chang("Printer", address);
    }

    /** Connects again to the last printer, if there was one. */
    public void defaultConnection() {
        if (!connected && lastAddress != null) connect(lastAddress);
    }

    public boolean isConnect() {
        return connected;
    }

    public void stop() {
        connected = false;
    }

    public void printText(String text) {
        if (!connected) throw new IllegalStateException("Printer not connected");
        printed.append(text);
    }

    public void printTabSpace(int tabs) {
        for (int i = 0; i < tabs; i++) printText("    ");
    }

    public void printfWrap() {
        printfWrap(1);
    }

    public void printfWrap(int lines) {
        for (int i = 0; i < lines; i++) printText("\n");
    }

    public void printTwoColumn(String title, String value) {
        printText(title + ": " + (value == null ? "" : value) + "\n");
    }

    /** An 80 mm receipt: a title, a subtitle and a note, then each item with its quantity and amount, and the total. */
    public void printf_80(String title, String subtitle, String note, List<Mode> items) {
        printText(title + "\n" + subtitle + "\n" + note + "\n");
        int total = 0;
        for (Mode item : items) {
            printText(item.name + " x" + item.count + "    " + item.count * item.price + "\n");
            total += item.count * item.price;
        }
        printTwoColumn("Total", String.valueOf(total));
    }

    public String getPrintedText() {
        return printed.toString();
    }
}

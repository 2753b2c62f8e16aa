// Stand-in for the M60 reader's USB-HID receive session, which no registry serves: a thread that
// reads reports from the connected device and queues their bytes until stop().
package com.dorvafen.usbhid;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UsbHidSession implements Runnable {
    public final ConcurrentLinkedQueue<Byte> receiveQueue = new ConcurrentLinkedQueue<>();
    private volatile boolean running;
    private Thread thread;

    public void start() {
        running = true;
        thread = new Thread(this, "UsbHidSession");
        thread.start();
    }

    public void stop() {
        running = false;
        if (thread != null) thread.interrupt();
    }

    @Override
    public void run() {
        byte[] buf = new byte[64];
        while (running) {
            UsbHidDevice device = UsbHidDevice.current;
            int n = device == null ? -1 : device.read(buf, 200);
            for (int i = 0; i < n; i++) receiveQueue.add(buf[i]);
            if (n <= 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}

/*
 * Provides the channel over a USB HID device. connect opens a UsbHidDevice, waits on a latch for
 * the asynchronous connect callback and starts a UsbHidSession, whose receiveQueue holds incoming
 * bytes. write splits outgoing data into 64-byte packets, while read, available and clearBuffer
 * work on that queue. The opened device sits in a static field that every instance shares and
 * getHidDevice exposes.
 */
package com.dorvafen.comm2;

import android.content.Context;
import android.util.Log;

import com.dorvafen.usbhid.UsbHidDevice;
import com.dorvafen.usbhid.UsbHidListener;
import com.dorvafen.usbhid.UsbHidSession;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

public class CommUsbHid implements CommChannel
{
    /**
     * Static, so every instance and getHidDevice see the same device.
     */
    private static UsbHidDevice hidDevice = null;
    private final int packetSize = 64;
    private final String logTag = "CommUsbHid";
    private UsbHidSession hidSession;
    private Context context;
    /**
     * Set only by the connect callbacks and cleared by disconnect.
     */
    private boolean connected=false;
    public CommUsbHid() {
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void destroy() {
    }

    @Override
    public boolean isConnected() {
        return hidDevice != null && connected;
    }

    @Override
    public boolean connect(String param) {
        // An existing connection is reused without reopening the device.
        if (isConnected()) {
            return true;
        }

        hidDevice = null;
        hidDevice = UsbHidDevice.open(context, 0x15B0, 0xA500);
        if (hidDevice != null) {
            // await has no timeout, so the caller's thread stays blocked until one of the two
            // callbacks counts the latch down.
            final CountDownLatch latch = new CountDownLatch(1);
            hidDevice.connect(context, new UsbHidListener() {
                @Override
                public void onConnected(UsbHidDevice device) {
                    Log.d(logTag, "onUsbHidDeviceConnected");
                    // Any earlier session is stopped before the new one starts, so only one
                    // session fills a queue.
                    if (hidSession != null) {
                        hidSession.stop();
                        hidSession = null;
                    }
                    hidSession = new UsbHidSession();
                    hidSession.start();
                    connected=true;
                    latch.countDown();
                }

                @Override
                public void onConnectFailed(UsbHidDevice device) {
                    Log.d(logTag, "onUsbHidDeviceConnectFailed");
                    connected=false;
                    latch.countDown();
                }
            });
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return connected;
    }

    @Override
    public void disconnect() {
        // The device is closed only when a session exists; otherwise only the flag is cleared.
        try {
            if (hidSession != null) {
                hidSession.stop();
                hidSession = null;
                hidDevice.close();
                hidDevice = null;
            }
            connected=false;
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rounds len up to whole 64-byte packets; e.g. len 100 gives packets 1 + 1 = 2. Each packet is
     * data from index + i*64, where copyOfRange zero-fills past the end of data, and is sent as
     * one write. Returns len, or 0 without a device.
     */
    @Override
    public int write(byte[] data, int index, int len)
    {
    	int wrote = len;
        if (hidDevice != null) {
            int packets = len/packetSize;
            if(len%packetSize != 0) packets++;
            
            byte[] dataToWrite = new byte[packets * packetSize];
            Arrays.fill(dataToWrite, (byte)0);
            System.arraycopy(data,0,dataToWrite,0, len);

            Log.d(logTag,"CommUsbHid packetSize:"+packets);
            Log.d(logTag,"CommUsbHid index:"+index);
            Log.d(logTag,"CommUsbHid len:"+len);
            for (int i = 0; i < packets; i++)
            {
                byte[]  buf=Arrays.copyOfRange(data,(i)*packetSize+index,(i+1)*packetSize+index);
                hidDevice.write(buf, buf.length);
            }
        }else{
            wrote = 0;
        }

        return wrote;
    }

    @Override
    public int available() {
        return (hidSession!=null && hidSession.receiveQueue!=null)? hidSession.receiveQueue.size(): 0;
    }

    @Override
    public void clearBuffer() {
        if (hidSession!=null && hidSession.receiveQueue!=null) {
            hidSession.receiveQueue.clear();
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int len) {
        // Does not block: it copies queued bytes until len is reached or the queue is empty,
        // polling each one while holding the queue's monitor.
        int count = 0;

        if (hidDevice != null && hidSession != null) {
        	while (count < len && hidSession.receiveQueue.isEmpty() == false) {
        		synchronized (hidSession.receiveQueue) {
                    buffer[count+offset] = hidSession.receiveQueue.poll();
                    count++;
        		}
	        }
        }

        return count;
    }

    /**
     * Null before the first successful open and after disconnect closes the device.
     */
    public static UsbHidDevice getHidDevice() {
        return hidDevice;
    }


}

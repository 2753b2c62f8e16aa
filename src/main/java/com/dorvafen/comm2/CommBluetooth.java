/*
 * Provides a Bluetooth RFCOMM channel. connect parses the connection string and turns its "mac"
 * entry into an address, either directly, from bonded devices or through a discovery scan. It then
 * gets a socket from RfcommSocketFactory and starts a ConnectedThread, which copies incoming bytes
 * into a queue that read and available drain, while write goes straight to the socket output
 * stream. A DeviceReceiver, swapped in on the main looper by init and removed by destroy, fills
 * the name-to-address map used during discovery and marks the link down when the current device's
 * ACL link drops. The running, disconnected and lastFailTime fields tie connect, disconnect, the
 * receiver and the reader thread together.
 */
package com.dorvafen.comm2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.pub.Controler;
import com.mf.mpos.pub.ModelConnectInfo;
import com.mf.mpos.util.Misc;
import com.dorvafen.comm.MessageComm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CommBluetooth implements CommChannel
{
    private final String logTag = "CommBlue";

    private BluetoothDevice device = null;
    private BluetoothSocket socket = null;
    //状态检测
    private long lastFailTime = 0;
    /**
     * Name-to-address map filled by DeviceReceiver on each ACTION_FOUND broadcast and polled by
     * resolveMacByName; a later device with the same name overwrites an earlier one.
     */
    private HashMap<String, String> scanedDevs = new HashMap<String, String>();
    /**
     * Set by init; registerReceiver, unregisterReceiver and createBond all use it, so init must
     * run before them.
     */
    Context context;

    /**
     * Loop flag of the reader: set by ConnectedThread.start and cleared by stop, and shared by
     * every ConnectedThread because it lives on the outer object.
     */
    boolean running;

    ConnectedThread connectedThread = null;

    public CommBluetooth() {
    }

    /**
     * 使用蓝牙名称搜索mac
     */
    private String resolveMacByName(String name) {
        Log.d(logTag, "bluenametoblueMac");
        // Bonded devices are checked first by exact name. Only if none matches does it start
        // discovery and poll scanedDevs every 100 ms, up to 100 times (about 10 s), stopping early
        // on MessageComm.userCancel. It returns null when nothing matches.
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (!ba.isEnabled()) {
            ba.enable();
        }
        Set<BluetoothDevice> devices = ba.getBondedDevices();
        int times = 100;
        for (Iterator<BluetoothDevice> btDevs = devices.iterator(); btDevs.hasNext(); ) {
            BluetoothDevice nextDev = btDevs.next();
            if (name.equals(nextDev.getName())) {
                return nextDev.getAddress();
            }
        }
        ba.startDiscovery();
        // Only DeviceReceiver fills this map, so unless init has registered the receiver, the map
        // stays empty and the loop runs until it times out.
        scanedDevs.clear();
        while (times > 0 && MessageComm.userCancel == false) {
            try {
                if (scanedDevs.containsKey(name)) {
                    ba.cancelDiscovery();
                    return scanedDevs.get(name);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            times--;
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ba.cancelDiscovery();
        Log.v(logTag, "blueName to blueMac " + name);
        return null;
    }

    /**
     * Only the length and the colons at positions 2, 5, 8 and 11 are checked: "AA:BB:CC:DD:EE:FF"
     * is returned unchanged, while anything else is looked up as a name, which can block for about
     * 10 s and yields null when not found.
     */
    String resolveAddress(String deviceName) {
        boolean isMacAddr = false;
        if (deviceName.length() == 17 &&
            deviceName.charAt(2) == ':' &&
            deviceName.charAt(5) == ':' &&
            deviceName.charAt(8) == ':' &&
            deviceName.charAt(11) == ':') {
            isMacAddr = true;
        }

        if (!isMacAddr) {
            String addr = resolveMacByName(deviceName);
            if (addr == null) {
                Log.w(logTag, "bluename not found " + deviceName);
            }

            return addr;
        }

        return deviceName;
    }

    @Override
    public boolean connect(String info) {
        Log.d(logTag, "connect:" + info);
        // If the last failure or disconnect was under 2 s ago, the thread sleeps a full 2 s rather
        // than the remainder; e.g. a disconnect 500 ms ago gives remainTime 500, so it sleeps 2000
        // ms. With lastFailTime still 0, the difference is huge and there is no wait.
        long remainTime = System.currentTimeMillis() - lastFailTime;
        if (remainTime < 2000 && remainTime > 0) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Any previous socket and reader are closed first; when a socket existed, disconnect also
        // stamps lastFailTime.
        disconnect();
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (!ba.isEnabled()) {
            ba.enable();
        }
        // Discovery is stopped here and again after resolution, because resolving by name can
        // start a new scan.
        BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
        Map<String, String> infoMap = ModelConnectInfo.connectparse(info);
        device = null;
        try {
            // The "mac" entry may hold a device name as well as an address. A missing entry throws
            // inside the try, so connect returns false.
            String mac = infoMap.get("mac").toString();
            mac = resolveAddress(mac);
            if (mac == null) return false;
            device = ba.getRemoteDevice(mac);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ba.cancelDiscovery();

        return connectSocket();
    }

    /**
     * Reports success as soon as a socket object is obtained and its reader is started. When no
     * socket is obtained, it records lastFailTime so the next connect within 2 s waits.
     */
    boolean connectSocket() {
        try {
            Log.d(logTag, "connectBluetoothDevice");
            socket = RfcommSocketFactory.createSocket(device);
        } catch (Exception e) {
            Log.d(logTag, "connectBluetoothDevice exception");
            e.printStackTrace();
            socket = null;
        }
        boolean isConnect = false;
        if (socket != null) {
            Log.d(logTag, "socket !=null");
            // Cleared before the reader starts so isConnected reports true; the reader and the ACL
            // receiver set it back.
            disconnected = false;
            // A leftover reader is stopped before the new one. stop clears the shared running flag
            // and waits up to 10 s for the old loop to finish.
            if (connectedThread != null) {
                connectedThread.stop();
                connectedThread = null;
            }
            connectedThread = new ConnectedThread(socket);
            connectedThread.start();
            Log.d(logTag, "ConnectedThread true");
            isConnect = true;
        } else {
            lastFailTime = System.currentTimeMillis();
        }

        return isConnect;
    }

    /**
     * bluetooth disconnect
     */
    @Override
    public void disconnect() {
        if (socket != null) {
            try {
                InputStream in = socket.getInputStream();
                OutputStream os = socket.getOutputStream();
                if (in != null) {
                    in.close();
                    Log.w(logTag, "[disconnectSocket] Close the input stream");
                }
                if (os != null) {
                    os.close();
                    Log.w(logTag, "[disconnectSocket] Close the output stream");
                }
                if (socket != null) {
                    socket.close();
                    Log.w(logTag, "[disconnectSocket] Close bluetooth socket " + socket.toString() + " ; device name is " + socket.getRemoteDevice().getName());
                }
                socket = null;

                if (connectedThread != null) {
                    connectedThread.stop();
                    connectedThread = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            lastFailTime = System.currentTimeMillis();
        }
    }

    @Override
    public int write(byte[] data, int offset, int len) {
        Log.w(logTag, "send data len=" + len);
        int wrote = len;
        try {
            socket.getOutputStream().write(data, offset, len);
        } catch (IOException e) {
            Log.w(logTag, e.getMessage());
            wrote = 0;
        }
        return wrote;
    }

    @Override
    public int available() {
        return connectedThread == null ? 0 : connectedThread.bytesAvailable();
    }

    @Override
    public int read(byte[] buf, int offset, final int len) {
        return connectedThread == null ? 0 : connectedThread.takeBytes(buf, offset, len);
    }

    /**
     * Set when discovery reports the device that connect chose.
     */
    boolean targetFound = false;
    /**
     * Starts true so isConnected is false before any connect. connectSocket clears it, and it is
     * set again by a reader failure or by an ACL disconnect of the current device.
     */
    boolean disconnected = true;

    /**
     * Handles the two actions added in registerReceiver. Every found device is recorded in
     * scanedDevs. One whose address matches the current device triggers device_Plugin, and one
     * whose name starts with "MP-" is passed to Controler.searchDev when that is set. An ACL
     * disconnect of the current device sets disconnected and calls device_Plugout. Every exception
     * is swallowed.
     */
    class DeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    Log.v(logTag, "### BT BluetoothDevice.ACTION_FOUND ##");
                    BluetoothDevice bThevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (bThevice != null) {
                        Log.v(logTag, "Name : " + bThevice.getName() + " Address: " + bThevice.getAddress());

                        scanedDevs.put(bThevice.getName(), bThevice.getAddress());
                        // Empty when connect has not chosen a device, so no reported address can
                        // match.
                        String targetAddr = (device != null) ? device.getAddress() : "";
                        if (bThevice.getAddress().equals(targetAddr)) {
                            targetFound = true;
                            Controler.listener.device_Plugin(bThevice.getAddress());
                        }
                        if(Controler.searchDev!=null && bThevice.getName()!=null && bThevice.getName().startsWith("MP-")){
                            Controler.searchDev.onSearchDev(bThevice);
                        }
                    }
                }else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                    BluetoothDevice btDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    String targetAddr = (device != null) ? device.getAddress() : "";
                    if (btDev.getAddress().equals(targetAddr)) {
                    	disconnected = true;
                        Controler.listener.device_Plugout(btDev.getAddress());                
                    }
                }                
            } catch (Exception e) {
                
            }
        }
    }

    /**
     * Owns a background thread that blocks on the socket input stream and appends each received
     * byte to receiveQueue, which the caller's thread drains through takeBytes. state becomes 1
     * when the loop exits, and stop polls it.
     */
    public class ConnectedThread implements Runnable {
        private Thread thread = null;
        ConcurrentLinkedQueue<Byte> receiveQueue = new ConcurrentLinkedQueue<Byte>();
        protected BluetoothSocket socket;
        private InputStream mmInStream;
        int state = 0;

        private ConnectedThread(BluetoothSocket socket) {
            // The thread is named after the remote device and is not started until start is
            // called.
            thread = new Thread(this, socket.getRemoteDevice().toString());
            this.socket = socket;
            InputStream tmpIn = null;

            try {
                tmpIn = socket.getInputStream();
                Log.i(logTag, "[ConnectedThread] Constructure: Set up bluetooth socket i/o stream");
            } catch (IOException e) {
                Log.e(logTag, "[ConnectedThread] temp sockets not created", e);
            }
            mmInStream = tmpIn;
        }

        public void start() {
            running = true;
            thread.start();
        }

        /**
         * Clears running and waits up to 100 × 100 ms = 10 s for state 1. It does not interrupt
         * the read, so the loop ends only after the current read returns or fails.
         */
        public void stop() {
            running = false;
            int times = 100;
            while (state != 1 && times > 0) {
                Misc.Sleep(100);
                Log.w(logTag, "ConnectedThread stop wait status " + state);
                times--;
            }
        }

        @Override
        public void run() {
            Log.d(logTag, "BEGIN ConnectedThread" + this);
            int bytes = 0;
            int index = 0;
            // Reads up to 4096 bytes per call and boxes them into the queue one by one.
            byte[] queueData = new byte[4096];
            state = 0;
            clearQueue();
            while (running) {
                try {
                    Log.i(logTag, "read start");
                    Log.i(logTag, "mmInStream.read queueData.size(): " + receiveQueue.size());
                    // Blocks until data arrives; a return of -1 adds nothing and the loop reads
                    // again.
                    bytes = mmInStream.read(queueData, 0, queueData.length);
                    Log.i(logTag, "[ConnectedThread] mmInStream.read: " + bytes);
                    if (bytes > 0) {
                        for (index = 0; index < bytes; index++) {
                            receiveQueue.add(queueData[index]);
                        }
                        Log.i(logTag, "[ConnectedThread] queueData.add bytes: " + bytes);
                    }


                    Log.i(logTag, "[ConnectedThread] read bytes: " + bytes);

                } catch (IOException e) {
                    Log.w(logTag, "[ConnectedThread] connection lost", e);
                    Log.w(logTag, "[ConnectedThread] disconnect the socket");
                    // Marks the link down for isConnected; closing the socket is left to
                    // disconnect.
                    disconnected = true;
                    break;
                }
            }

            state = 1;
        }

        /**
         * Polls one byte at a time until len bytes are copied or the queue is empty; e.g. with 3
         * bytes queued and len 8, it fills buf[offset] to buf[offset+2] and returns 3.
         */
        public int takeBytes(byte buf[], int offset, int len) {
            int i = 0;
            while (i < len && receiveQueue.isEmpty() == false) {
                buf[i + offset] = receiveQueue.poll().byteValue();
                i++;
            }
            return i;
        }

        public int bytesAvailable() {
            return receiveQueue.size();
        }

        public void clearQueue() {
            receiveQueue.clear();
        }
    }

    /**
     * Failures such as the receiver not being registered are logged, and the field is cleared
     * either way so registerReceiver starts fresh.
     */
    void unregisterReceiver() {
        Log.w(logTag, "unregisterReceiver: ");
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.w(logTag, e.getMessage());
            }
        }
        receiver = null;
    }

    void registerReceiver() {
        try {
            Log.w(logTag, "registerReceiver: ");
            receiver = new DeviceReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(BluetoothDevice.ACTION_FOUND);
            context.registerReceiver(receiver, filter);
        } catch (Exception e) {
            Log.w(logTag, e.getMessage());
        }
    }

    DeviceReceiver receiver;

    /**
     * Stores the context and posts a task to its main looper that replaces the DeviceReceiver. The
     * receiver is registered only when that task runs, not when init returns.
     */
    @Override
    public void init(Context context) {
        Log.w(logTag, "init CommBluetooth ");
        this.context = context;

        try {
            Log.w(logTag, "init CommBluetooth" + this.context.toString());
            Handler h = new Handler(this.context.getMainLooper());
            h.post(new Runnable() {

                @Override
                public void run() {
                    unregisterReceiver();
                    registerReceiver();
                }
            });
        } catch (Exception e) {
            Log.w(logTag, "init: " + e.getMessage());
        }
    }

    /**
     * Unregisters the receiver on the main looper. It does nothing if init never set a context,
     * and leaves any open socket for disconnect.
     */
    @Override
    public void destroy() {
        if (this.context != null) {
            try {
                Handler h = new Handler(context.getMainLooper());
                h.post(new Runnable() {

                    @Override
                    public void run() {
                        unregisterReceiver();
                    }
                });
            } catch (Exception e) {
                Log.w(logTag, "destory: " + e.getMessage());
            }
        }
    }

    /**
     * True only while a socket object exists and no read failure or ACL disconnect has been seen
     * since connectSocket.
     */
    @Override
    public boolean isConnected() {
        return (socket != null && disconnected == false);
    }

    /**
     * Discards bytes the reader has queued but no caller has read.
     */
    @Override
    public void clearBuffer() {
        try {
            if (connectedThread != null)
                connectedThread.clearQueue();
        } catch (Exception e) {
        }
    }

    /**
     * Invokes cancelBondProcess through reflection on btClass. Reflection errors, and a null
     * result when unboxed, reach the caller as exceptions.
     */
    public static boolean cancelBond(Class btClass, BluetoothDevice device) throws Exception {
        Method removeBondMethod = btClass.getMethod("cancelBondProcess");
        Boolean returnValue = (Boolean) removeBondMethod.invoke(device);
        return returnValue.booleanValue();
    }

    /**
     * Polls the bond state of mac once a second, up to 30 times, stopping on
     * MessageComm.userCancel. The first BOND_NONE posts a BondTask; a later BOND_NONE after a
     * request or BOND_BONDING means pairing failed, and the method returns false. BOND_BONDED
     * returns true, after a 3 s pause if pairing started during this call. Without a default
     * adapter it returns false.
     */
    boolean createBond(String mac) {
        int bond_MaxCount = 30;
        boolean isBond = false;
        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
        if (ba != null) {
            ba.cancelDiscovery();
            int bond_nonecount = bond_MaxCount;    //最大做pair次数
            // set once a bond has been requested or is in progress
            boolean flag = false;
            while (isBond == false && bond_nonecount > 0 && MessageComm.userCancel == false) {
                try {
                    BluetoothDevice dev = ba.getRemoteDevice(mac);
                    Log.d(logTag, "getBondState:" + dev.getBondState());
                    if (dev.getBondState() == BluetoothDevice.BOND_NONE) {
                        Log.v(logTag, "BluetoothDevice.BOND_NONE " + mac);
                        if (flag == true)
                            return isBond;
                        flag = true;
                        // Needs the context stored by init.
                        Handler h = new Handler(context.getMainLooper());
                        //在主线程中创建bond
                        h.post(new BondTask(dev));
                        flag = true;
                    } else if (dev.getBondState() == BluetoothDevice.BOND_BONDED) {
                        Log.d(logTag, "BluetoothDevice.BOND_BONDED " + mac);
                        if (flag == true) {
                            isBond = true;
                            Log.v(logTag, "BluetoothDevice.BOND_BONDED Sleep");
                            Misc.Sleep(3000);
                        }
                        isBond = true;
                        break;
                    } else if (dev.getBondState() == BluetoothDevice.BOND_BONDING) {
                        Log.d(logTag, "BluetoothDevice.BOND_BONDING " + mac);
                        flag = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                bond_nonecount--;
                if (isBond == false) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                Log.d(logTag, "createBond bond_nonecount:" + bond_nonecount);
            }
            Log.d(logTag, "createBond isBond:" + isBond);
        }

        return isBond;
    }

    /**
     * Invokes BluetoothDevice.createBond through reflection on the main thread. Failures are only
     * printed, so createBond learns the outcome solely from later bond-state polls.
     */
    class BondTask implements Runnable {
        public BluetoothDevice device;

        public BondTask(BluetoothDevice dev) {
            this.device = dev;
        }

        @Override
        @SuppressLint("NewApi")
        public void run() {
            try {
                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                createBondMethod.invoke(device);
                Log.w(logTag, "createBond  	createBondMethod.invoke(btDev); ");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}

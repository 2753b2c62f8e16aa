// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtype;
public class DeviceRTException extends RuntimeException {
    public final int code;
    public DeviceRTException(int code, String message) { super(message); this.code = code; }
}

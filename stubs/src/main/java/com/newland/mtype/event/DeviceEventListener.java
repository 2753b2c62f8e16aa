// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtype.event;
public interface DeviceEventListener<T> { void onEvent(T event, android.os.Handler handler); android.os.Handler getUIHandler(); }

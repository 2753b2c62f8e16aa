// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtypex.bluetooth;
public class BlueToothV100ConnParams { public final String address; public BlueToothV100ConnParams(String a) { address = a; } }

// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
package com.newland.mtype.module.common.pin;
public enum KekUsingType { ENCRYPT_TMK }

/*
 * Two global byte arrays, both null until some other code assigns them.
 */
package com.cyrotor.bluetoothprinterlib.Utils;

public class StaticVar {

    public static byte[] bitmap_58 = null;

    public static byte[] bitmap_80 = null;

}

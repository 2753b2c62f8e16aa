package com.cyrotor.bluetoothprinterlib.Modle;

/**
 * Stand-in for the cyrotor Bluetooth receipt printer library's receipt line, which no registry
 * serves: an item, its quantity and its unit price.
 */
public class Mode {
    public final String name;
    public final int count, price;

    public Mode(String name, int count, int price) {
        this.name = name;
        this.count = count;
        this.price = price;
    }
}

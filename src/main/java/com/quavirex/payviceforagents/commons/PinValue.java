/*
 * Serializable pin denomination with a stock count; toString shows the value after a naira sign,
 * so a value of 500 displays as "₦ 500".
 */
package com.quavirex.payviceforagents.commons;

import java.io.Serializable;

public class PinValue implements Serializable {
    public int value;
    public int available_quantity;

    @Override
    public String toString() {
        return "₦ " + value;
    }
}

/*
 * Serializable plan option whose toString joins description and value, so description "Daily" with
 * value 100 displays as "Daily - ₦ 100".
 */
package com.quavirex.payviceforagents.commons;

import java.io.Serializable;

public class PlanValue implements Serializable {
    public String description;
    public String planCode;
    public int value;

    @Override
    public String toString() {
        return description + " - ₦ " + value;
    }
}

/*
 * Generic single-method callback that reports which item of type T was selected.
 */
package com.quavirex.payviceforagents.callbacks;

public interface OnItemSelectedListener<T> {
    void onItemSelected(T item);
}

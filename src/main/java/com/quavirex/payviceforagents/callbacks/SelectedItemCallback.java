/*
 * Generic single-method callback that hands the selected item of type T to its receiver.
 */
package com.quavirex.payviceforagents.callbacks;

public interface SelectedItemCallback<T> {
    void onItemSelected(T item);
}

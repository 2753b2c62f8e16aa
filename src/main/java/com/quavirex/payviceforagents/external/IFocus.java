/*
 * Single-method contract exposing a no-argument focus callback to implementers.
 */
package com.quavirex.payviceforagents.external;

public interface IFocus {
    public void focus();
}

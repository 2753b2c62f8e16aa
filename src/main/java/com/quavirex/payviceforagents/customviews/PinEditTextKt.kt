/*
 * Declares an empty class with no members or behaviour.
 */
package com.quavirex.payviceforagents.customviews

class PinEditTextKt {
}

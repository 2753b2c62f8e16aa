/*
 * The base of the screens' view interfaces: each one can show an error text, which may be null.
 */
package com.quavirex.payviceforagents.commons

interface BaseView {
    fun showError(error: String?)
}

/*
 * Fills an Anko alert builder with a terminal configuration error title and message, plus an OK
 * button whose handler does nothing.
 */
package com.quavirex.payviceforagents

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class ConfigureErrorAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.title = "Error"
        builder.message = "Error Configuring terminal"
        builder.positiveButton(android.R.string.ok, ConfigureErrorOkClick)
    }

}

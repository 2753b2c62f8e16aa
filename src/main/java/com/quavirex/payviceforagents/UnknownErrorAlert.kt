/*
 * Builds the same non-cancelable unknown error dialog as TamsUnknownErrorAlert, but wired to
 * UnknownErrorOkClick, which also does nothing.
 */
package com.quavirex.payviceforagents

import android.content.DialogInterface

import org.jetbrains.anko.AlertBuilder

internal class UnknownErrorAlert : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.message = "Unknown Error "
        builder.title = "Error"
        builder.isCancelable = false
        builder.positiveButton(android.R.string.ok, UnknownErrorOkClick)

    }

}

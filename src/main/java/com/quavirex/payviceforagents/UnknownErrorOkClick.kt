/*
 * The OK handler for UnknownErrorAlert; it takes no action on the dialog.
 */
package com.quavirex.payviceforagents

import android.content.DialogInterface

internal object UnknownErrorOkClick : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {}

}

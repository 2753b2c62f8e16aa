// Stand-in for org.jetbrains.anko:anko-support-v4-commons, which no registry serves.
package org.jetbrains.anko.support.v4

import android.content.DialogInterface
import android.support.v4.app.Fragment
import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert as contextAlert

fun Fragment.alert(init: AlertBuilder<DialogInterface>.() -> Unit): AlertBuilder<DialogInterface> =
    requireActivity().contextAlert(init)

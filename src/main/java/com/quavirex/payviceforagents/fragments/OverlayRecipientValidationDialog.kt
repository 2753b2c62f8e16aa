/*
 * Declares a dialog fragment that adds nothing to the framework DialogFragment.
 */
package com.quavirex.payviceforagents.fragments

import android.app.DialogFragment

class OverlayRecipientValidationDialog : DialogFragment ( ){
}

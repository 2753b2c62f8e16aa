package com.quavirex.newland

import android.app.Activity
import android.util.Log
import com.quavirex.poslib.deviceinterface.DeviceState

/** The Newland ME30S reader as the app's screens see it: its activity and its state messages. */
class NewlandDevice(@JvmField val activity: Activity) {

    /** The last state the reader reported, e.g. "Pin Ok" or "Transaction Approved". */
    var status: DeviceState? = null
    var statusMessage = ""

    fun notifyStatus(state: DeviceState, message: String) {
        Log.d("newland", "$state $message")
        status = state
        statusMessage = message
    }

    companion object {
        /** Clear main key and PIN key (hex) that the reader is loaded with before a card is read. */
        @JvmField
        var mainKeys = ""
        @JvmField
        var pinKeys = ""
    }
}

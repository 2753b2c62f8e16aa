package com.quavirex.payviceforagents

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.EditText
import com.quavirex.payviceforagents.util.SharedPreferenceUtils

private fun Context.setNotifyReceiver() {
    val inflater = LayoutInflater.from(this)
    val view = inflater.inflate(R.layout.content_enter_user, null)
    val notificationUser = view.findViewById<EditText>(R.id.user)
    // Starts from the saved username, so reopening the dialog shows the current value.
    notificationUser.setText(SharedPreferenceUtils.getNotificationUser(this))
    val alertdialog = AlertDialog.Builder(this)
    alertdialog.setTitle("Enter Notification Username")
            .setPositiveButton("Set") { dialog: DialogInterface, _: Int ->
                if (notificationUser.text.isEmpty()) {
                    notificationUser.error = "Please enter Username"
                } else {
                    SharedPreferenceUtils.saveNotificationUser(this, notificationUser.text.toString())
                    dialog.dismiss()
                }
            }.setNegativeButton("Cancel") { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }.show()
}

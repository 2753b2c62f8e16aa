/*
 * Sends the approval notice through a mailto intent addressed to the e-mail stored in
 * SecureStorage. The subject falls back to "Payment" when statusService is null, and the body is
 * the recipient line, then the reason.
 */
package com.quavirex.payviceforagents.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavirex.payviceforagents.commons.StatusObject
import com.quavirex.payviceforagents.securestorage.SecureStorage

/** E-mails the agent a notice of an approved purchase, through the device's mail app when it has one. */
object EmailHandler {
    @JvmStatic
    fun sendNotificationMail(context: Context, status: StatusObject) {
        val email = SecureStorage.retrieve(Helper.USER_EMAIL, "")
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
                .putExtra(Intent.EXTRA_SUBJECT, "${status.statusService ?: "Payment"}: Transaction Approved")
                .putExtra(Intent.EXTRA_TEXT, "${status.statusRecipient ?: ""}\n${status.statusReason ?: ""}")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // It is sent only with a stored address and an app that resolves the intent, so no
        // unhandled intent is started. The new-task flag lets a non-activity Context start it.
        if (email.isNotEmpty() && intent.resolveActivity(context.packageManager) != null) context.startActivity(intent)
    }
}

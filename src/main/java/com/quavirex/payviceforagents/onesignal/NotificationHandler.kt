package com.quavirex.payviceforagents.onesignal

import android.content.Context
import android.content.Intent
import android.util.Log

import com.onesignal.OSNotificationAction
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal

import org.json.JSONObject

//Handles a OneSignal notification opened by the user and shows it in NotificationActivity
class NotificationHandler(private val context: Context) : OneSignal.NotificationOpenedHandler {

    /**
     * These are reassigned on every opened notification, so they hold only the latest one; the
     * payload leaves out what a notification does not carry.
     */
    var data: JSONObject? = null
    lateinit var actionType: OSNotificationAction.ActionType
    var title: String? = null
    var imgUrl: String? = null
    var body: String? = null
    var adTitle = ""
    var adMessage = ""

    override fun notificationOpened(result: OSNotificationOpenResult?) {

        if(result == null){
            throw NullPointerException()
        }

        if(!result.equals(null)){
            actionType = result.action.type
            Log.i("actionType", actionType.toString())

            data = result.notification.payload.additionalData
            title = result.notification.payload.title
            imgUrl = result.notification.payload.bigPicture
            body = result.notification.payload.body

        }

        Log.i("OSNotificationPayload", "result.notification.payload.toJSONObject().toString(): " + result.notification.payload.toJSONObject().toString())

        // These come from custom additionalData keys, not the payload title and body; optString
        // gives an empty string when a key is absent. Without additionalData the payload's own body
        // is the message, never the one of a notification opened before.
        adTitle = data?.optString("title") ?: ""
        adMessage = data?.optString("message") ?: body ?: ""
        Log.i("title", adTitle)

        // Only Opened and ActionTaken open the screen; other action types are just logged.
        if (actionType == OSNotificationAction.ActionType.Opened || actionType == OSNotificationAction.ActionType.ActionTaken) {
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID)

            val intent = Intent(context, NotificationActivity::class.java)
            // Keys must match what NotificationActivity reads: "title", "imageUrl" and
            // "adMessage".
            intent.putExtra("title", title)
            intent.putExtra("body", body)
            intent.putExtra("imageUrl", imgUrl)
            intent.putExtra("adTitle", adTitle)
            intent.putExtra("adMessage", adMessage)
            // NEW_TASK is required because the context need not be an Activity, and
            // CLEAR_TOP replaces an existing instance with one created from this intent instead of
            // stacking another one.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            context.startActivity(intent)

        }

    }
}

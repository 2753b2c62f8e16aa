/*
 * Receives Firebase Cloud Messaging messages and only logs them. It logs the sender, then the data
 * payload parsed into a JSONObject, or a note when the payload is empty. A parse failure is caught
 * and logged, so it never propagates out of the messaging callback.
 */
package com.quavirex.payviceforagents.event;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

public class NotificationService extends FirebaseMessagingService {
    private static final String TAG = NotificationService.class.getSimpleName();
    public static int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Only the data payload is inspected; a message carrying no data entries takes the else
        // branch.
        if (remoteMessage.getData().size() > 0) {
            try {
                // The JSON text comes from the data map's toString output, not from a JSON
                // serializer.
                JSONObject json = new JSONObject(remoteMessage.getData().toString());
                Log.d(TAG, "onMessageReceived: " + json.toString());
            } catch (Exception e) {
                Log.d(TAG, "onMessageReceived: " + e.getMessage());
            }

        } else {
            Log.d(TAG, "onMessageReceived: nothing dey");
        }
    }

    private void handleData(JSONObject data, String from, Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT makes this pending intent usable for a single send only.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);


        } catch (Exception e) {
            Log.d(TAG, "handleData: " + e.getMessage());
        }
    }
}

/*
 * Subscribes the device to the single Firebase topic built from PREFIX_ and ALL, or unsubscribes
 * it. A DataStore flag records the subscription so repeat calls skip the subscribe request.
 */
package com.quavirex.payviceforagents.event;

import android.content.Context;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

public class Subscriptions {
    private static final String TAG = Subscriptions.class.getSimpleName();
    private static final String PREFIX_ = "payvice";
    private static final String ALL = "all-agents";


    public static void subscribeToTopicAll(Context context) {
        DataStore _dataStore = new DataStore(context);
        // check if subscribed
        if (!_dataStore.isSubscribedToAll()) {
            FirebaseMessaging.getInstance().subscribeToTopic(PREFIX_ + ALL);
            Log.d(TAG, PREFIX_ + ALL);
            // The flag is set as soon as the request is issued, without waiting for it to
            // complete.
            _dataStore.setSubscribeToAll();
        }
    }

    public static void clearAllSubscriptions(Context context) {
        DataStore _dataStore = new DataStore(context);
        FirebaseMessaging.getInstance().unsubscribeFromTopic(PREFIX_ + ALL);
        // Removing the flag lets a later subscribeToTopicAll subscribe again.
        _dataStore.removeKey(DataStore.KEY_SUBSCRIBE_ALL);
    }
}

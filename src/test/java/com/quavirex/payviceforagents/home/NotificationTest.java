/*
 * Simulates opening OneSignal push notifications and checks the screen that opens for each one. A
 * notification with a "message" in its additional data shows that message. A notification without
 * one shows its alert body. In both cases the notification title is used as the screen title. The
 * cancel menu item finishes the screen. No server is involved; each tap goes through OneSignal's
 * open handling and then builds the NotificationActivity from the intent it started.
 */
package com.quavirex.payviceforagents.home;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.onesignal.OneSignal;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.onesignal.NotificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each opened push notification shows its own title and message; the cancel menu closes it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /** Taps a notification as OneSignal hands it to the handler the app registers at start. */
    private static NotificationActivity tap(String title, String body, JSONObject data) throws Exception {
        JSONObject custom = new JSONObject().put("i", title); // its id
        // When given, the additional data is what supplies the shown message, as the first case in
        // the test checks.
        if (data != null) custom.put("a", data);
        // The custom part goes in as a JSON string, not as a nested object.
        JSONObject notification = new JSONObject().put("title", title).put("alert", body).put("custom", custom.toString());
        // The notification is handed over as a one-element array, as for a single opened
        // notification.
        OneSignal.handleNotificationOpen(RuntimeEnvironment.getApplication(), new JSONArray().put(notification), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent; // OneSignal opens the launcher too, then the handler its screen
        // Skips every started intent that is not for NotificationActivity; if the queue runs
        // empty, intent becomes null and the test ends with an exception.
        do intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (!intent.getComponent().getClassName().equals(NotificationActivity.class.getName()));
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
    }

    private static void assertShows(NotificationActivity screen, String title, String message) {
        // The title is read from the activity title, while the message is in the view with id
        // noteTitle.
        assertEquals(title, ((android.app.Activity) screen).getTitle().toString());
        assertEquals(message, ((TextView) screen.findViewById(R.id.noteTitle)).getText().toString());
    }

    @Test
    public void eachOpenedNotificationShowsItsOwnTitleAndMessageAndCancelCloses() throws Exception {
        NotificationActivity first = tap("Weekend bonus", "Sell more, earn more",
                new JSONObject().put("message", "Double commission on airtime"));
        assertShows(first, "Weekend bonus", "Double commission on airtime");
        // The cancel menu item only has to finish the screen; isFinishing is enough to show it.
        first.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
        assertTrue(first.isFinishing());

        // Without additional data, the alert body "Transfers pause at midnight" is what the screen
        // shows.
        assertShows(tap("Service window", "Transfers pause at midnight", null), "Service window", "Transfers pause at midnight");
    }
}

package com.quavirex.payviceforagents.home;

import android.content.Intent;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.onesignal.NotificationActivity;
import com.quavirex.payviceforagents.onesignal.NotificationHandler;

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

/** J7: an opened push notification shows its title and message; the cancel menu closes it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void openedNotificationShowsTitleAndMessageAndCancelCloses() throws Exception {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.title = "Weekend bonus";
        result.notification.payload.body = "Sell more, earn more";
        result.notification.payload.additionalData = new JSONObject().put("message", "Double commission on airtime");
        new NotificationHandler(RuntimeEnvironment.getApplication()).notificationOpened(result);

        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        assertEquals("Weekend bonus", ((android.app.Activity) screen).getTitle().toString());
        assertEquals("Double commission on airtime", ((TextView) screen.findViewById(R.id.noteTitle)).getText().toString());
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_cancel));
        assertTrue(screen.isFinishing());
    }
}

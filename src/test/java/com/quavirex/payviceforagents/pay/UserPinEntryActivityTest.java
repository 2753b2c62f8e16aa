package com.quavirex.payviceforagents.pay;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.UserPinEntryActivity;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J54: a wrong PIN is refused, the right one goes back as pin_data. */
@RunWith(RobolectricTestRunner.class)
public class UserPinEntryActivityTest {
    @Test
    public void refusesAWrongPinAndHandsOnTheRightOne() {
        SecureStorage.init(RuntimeEnvironment.getApplication()).setPassword("test").build();
        // As registration stores them: password hashed under the user key, PIN under that hash.
        String storedPassword = SecureStorageUtils.hashIt("password1", "00112233445566778899AABBCCDDEEFF");
        SecureStorage.store(Helper.STORED_PASSWORD, storedPassword);
        SecureStorage.store(Helper.PIN, SecureStorageUtils.hashIt("1234", storedPassword));

        AppCompatActivity purchase = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FunctionsKt.showPinEntry(purchase);
        ShadowActivity.IntentForResult request = shadowOf(purchase).getNextStartedActivityForResult();
        assertEquals(1009, request.requestCode);
        UserPinEntryActivity screen = Robolectric.buildActivity(UserPinEntryActivity.class, request.intent).setup().get();

        enter(screen, "1235");
        assertFalse(screen.isFinishing());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());

        enter(screen, "1234");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(SecureStorage.retrieve(Helper.PIN, ""), shadowOf(screen).getResultIntent().getStringExtra("pin_data"));
    }

    private static void enter(Activity screen, String pin) {
        int[] boxes = {R.id.pinEdit, R.id.pinEdit2, R.id.pinEdit3, R.id.pinEdit4};
        for (int i = 0; i < 4; i++) ((EditText) screen.findViewById(boxes[i])).setText(pin.substring(i, i + 1));
        screen.findViewById(R.id.proceedBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

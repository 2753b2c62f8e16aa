package com.cyrotor.bluetoothprinterlib.Activity;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the cyrotor Bluetooth receipt printer library's printer list screen, which no
 * registry serves: a plain screen (a device picker) opened from another.
 */
public class PrintfBlueListActivity extends Activity {

    public static void startActivity(Activity from) {
        from.startActivity(new Intent(from, PrintfBlueListActivity.class));
    }
}

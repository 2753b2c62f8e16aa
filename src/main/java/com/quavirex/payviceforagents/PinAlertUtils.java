/*
 * Wraps a caller-supplied view in an AlertDialog and reads its pinEntry field when OK is tapped.
 * The trimmed text reaches the listener only when it is exactly four characters long; otherwise a
 * toast appears and the listener is not called.
 */
package com.quavirex.payviceforagents;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/** Asks for the four-digit PIN in a dialog built on the given view (layout activity_enter_pin). */
public class PinAlertUtils {

    public interface PinEnteredListener {
        void onPinEntered(String pin);
    }

    public static void getPin(Activity activity, View view, PinEnteredListener listener) {
        // The view needs an R.id.pinEntry child and must not already have a parent, since setView
        // attaches it to the dialog.
        final EditText pinEntry = view.findViewById(R.id.pinEntry);
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton("OK", (dialog, which) -> {
                    String pin = pinEntry.getText().toString().trim();
                    if (pin.length() == 4) {
                        listener.onPinEntered(pin);
                    } else {
                        Toast.makeText(activity, "Invalid Pin", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}

/*
 * Checks two home-screen tiles. Rate asks for confirmation in a dialog, and its positive button
 * starts a market intent for this app's package. Refer only shows a "Feature not available" toast.
 * The refer dialog, built directly, closes from its cancel button.
 */
package com.quavirex.payviceforagents.home;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.fragments.ReferDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Rate opens the store page of the app, refer and bonus are not available yet. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest extends HomeTestSupport {

    @Test
    public void rateOpensStorePageReferSaysNotAvailable() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rate first shows an alert dialog; the store intent is only started after its positive
        // button is pressed.
        click(main.findViewById(R.id.rateBtn));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        // The store link is built from the running package name, so it follows whatever
        // application id the build has.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());

        click(main.findViewById(R.id.referBtn));
        assertEquals("Feature not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void referDialogCancelCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Built by hand because the refer tile only shows a toast and never opens this dialog.
        ReferDialog dialog = new ReferDialog(main);
        dialog.show();
        click(dialog.findViewById(R.id.cancel_button));
        assertFalse(dialog.isShowing());
    }
}

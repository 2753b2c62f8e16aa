/*
 * Checks the service list on the main screen. A tile in the airtime list starts AirtimeActivity
 * with the tile's service name in the SERVICE extra. When the class for a service cannot be found,
 * VasServices.open starts nothing and shows a "coming soon" toast with the service name instead.
 */
package com.quavirex.payviceforagents.home;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.airtime.AirtimeActivity;
import com.quavirex.payviceforagents.util.VasServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A tile of the service list opens its service's screen with the SERVICE extra. */
@RunWith(RobolectricTestRunner.class)
public class ServiceListTest extends HomeTestSupport {

    /**
     * Switches to the services tab and lays out the requested list so its tile views exist and can
     * be clicked.
     */
    private RecyclerView open(MainActivity main, int list) {
        click(main.findViewById(R.id.nav_services));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView view = main.findViewById(list);
        view.measure(0, 0);
        view.layout(0, 0, 1000, 1000);
        return view;
    }

    @Test
    public void airtimeTileOpensAirtimeScreenWithService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The third tile, at index 2, is the one for Airtel, as the extra check below shows.
        click(open(main, R.id.airtimeRecyclerView).getChildAt(2));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AirtimeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Airtel", started.getStringExtra("SERVICE"));
    }

    @Test
    public void serviceWhoseScreenIsNotInTheBuildSaysSo() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The class named here does not exist, which leads open to the toast path instead of
        // starting an activity.
        VasServices.open(main, "com.quavirex.payviceforagents.vas.lcc.activites.NotYetBuilt", "Lcc Toll", "Lcc Toll");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Lcc Toll is coming soon", ShadowToast.getTextOfLatestToast());
    }
}

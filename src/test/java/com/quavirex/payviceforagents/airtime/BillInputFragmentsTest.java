/*
 * Robolectric tests that place each bill input fragment in a bare host activity that implements
 * the three input callbacks, drive the fragment's dialogs and fields, and then read back what the
 * fragment passed on. show() builds the host and commits the fragment at once. click() and pick()
 * press views and list items with the main looper idled around each press. Every callback
 * overwrites the host's got array, so each assertion sees the arguments of the most recent
 * callback only. The plan test starts a local VasServer and signs an agent in before it opens the
 * fragment.
 */
package com.quavirex.payviceforagents.airtime;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.callbacks.OnPinInputFragmentInteractionListener;
import com.quavirex.payviceforagents.callbacks.OnPlanInputFragmentInteractionListener;
import com.quavirex.payviceforagents.callbacks.OnValueInputFragmentInteractionListener;
import com.quavirex.payviceforagents.commons.PinValue;
import com.quavirex.payviceforagents.commons.PlanValue;
import com.quavirex.payviceforagents.commons.Service;
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary;
import com.quavirex.payviceforagents.fragments.BaseBillFragment;
import com.quavirex.payviceforagents.fragments.BillPinInputFragment;
import com.quavirex.payviceforagents.fragments.BillPlanValueInputFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.VasServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** PIN count, plan (looked up from the server) and value inputs hand their choice to the host. */
@RunWith(RobolectricTestRunner.class)
public class BillInputFragmentsTest {
    /**
     * Test host that serves as the listener for all three fragment kinds, so one activity class
     * can host any of them.
     */
    public static class Host extends AppCompatActivity implements OnPinInputFragmentInteractionListener,
            OnPlanInputFragmentInteractionListener, OnValueInputFragmentInteractionListener {
        /**
         * Arguments of the latest callback in call order, or null while no callback has fired;
         * primitive quantities are boxed to Integer here.
         */
        Object[] got;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The app theme is set before super.onCreate so the fragment's support widgets inflate
            // under an AppCompat theme.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onPinInputFragmentInteraction(Service.Product product, PinValue pinValue, int quantity) {
            got = new Object[]{product, pinValue, quantity};
        }

        @Override
        public void onPlanInputFragmentInteraction(Service.Product product, Beneficiary beneficiary, PlanValue planValue, int quantity) {
            got = new Object[]{product, beneficiary, planValue, quantity};
        }

        @Override
        public void onValueInputFragmentInteraction(Service.Product product, String value, Beneficiary benefactor,
                                                    String amount, String token, String responseCode, String message) {
            // Only three arguments are kept; the value test reads index 1 as the typed amount and
            // index 2 as the typed beneficiary number, so the fragment passes those in the value
            // and amount positions.
            got = new Object[]{product, value, amount};
        }
    }

    private static Host show(BaseBillFragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found as soon as show()
        // returns; withService ties the fragment to the "Mtn" service.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, BaseBillFragment.withService(fragment, "Mtn")).commitNow();
        return host;
    }

    /** Butterknife takes one click per frame, so the looper runs around each. */
    private static void click(Host host, int viewId) {
        shadowOf(Looper.getMainLooper()).idle();
        host.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pick(Host host, int viewId, int item) {
        click(host, viewId);
        // The click opened a list dialog, and the latest alert dialog is taken to be that list;
        // item is a zero-based index into it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void pinCountOfAValueGoesToTheHost() {
        Host host = show(new BillPinInputFragment());
        click(host, R.id.proceedBtn);
        // Proceed with no product chosen must not call the host, so got is still null.
        assertNull("no product yet", host.got);
        // Index 2 in the product list is expected to be the MTNPIN product, and index 2 in the
        // amount list the 500 value.
        pick(host, R.id.selectProductBtn, 2);
        pick(host, R.id.selectAmountLayout, 2);
        ((EditText) host.findViewById(R.id.pinCountText)).setText("3");
        click(host, R.id.proceedBtn);
        assertEquals("MTNPIN", ((Service.Product) host.got[0]).requestCode);
        assertEquals(500, ((PinValue) host.got[1]).value);
        // The boxed Integer 3 is compared with assertEquals(Object, Object), which matches the
        // typed count "3".
        assertEquals(3, host.got[2]);
    }

    @Test
    public void aLookedUpPlanOrAValueGoesToTheHost() throws Exception {
        VasServer server = new VasServer(0).start();
        try {
            // Points the app's API client at the local server before sign-in and before the
            // fragment makes any request.
            System.setProperty("payvice.server.url", "http://127.0.0.1:" + server.port() + "/api/");
            com.quavirex.payviceforagents.SignIn.signIn(server.addAgent("agent02", "pw", "1234", "W2", 100));
            Host host = show(new BillPlanValueInputFragment());
            pick(host, R.id.selectProductBtn, 1);
            android.app.AlertDialog products = ShadowAlertDialog.getLatestAlertDialog();
            click(host, R.id.selectAmountLayout);
            // The plan list arrives from the server on another thread, so the test keeps waiting
            // until the latest dialog is no longer the product list.
            AirtimeTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != products);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
            ((EditText) host.findViewById(R.id.pinCountText)).setText("2");
            ((EditText) host.findViewById(R.id.beneficiaryEdit)).setText("08031234567");
            click(host, R.id.proceedBtn);
            // For a plan, got holds product, beneficiary, plan and quantity, so index 2 is the
            // plan and index 3 the count of 2.
            PlanValue plan = (PlanValue) host.got[2];
            assertEquals("MTN-3000", plan.planCode);
            assertEquals(1500, plan.value);
            assertEquals(2, host.got[3]);
            assertEquals("08031234567", ((Beneficiary) host.got[1]).getData());

            // Switches the fragment to value entry; the beneficiary typed earlier is kept and
            // comes back as the third stored argument.
            host.findViewById(R.id.radiotopupvirtual).performClick();
            ((EditText) host.findViewById(R.id.amountEdit)).setText("300");
            click(host, R.id.proceedBtn);
            assertEquals("300", host.got[1]);
            assertEquals("08031234567", host.got[2]);
        } finally {
            // Runs even when an assertion fails, so the server does not outlive the test.
            server.stop();
        }
    }
}

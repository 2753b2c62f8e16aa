package com.quavirex.payviceforagents;

import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.mf.mpos.pub.Controler;
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J56 on the MF reader: set up through terminal setup (J8), then the DSTV plan paid by card on it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class MfCardVasPurchaseTest extends CardVasPurchaseTest {
    @Override
    protected String readerName() {
        return "MP-46A1";
    }

    /** Search, pick the reader, connect, configure: the reader takes the keys MF setup stores. */
    @Override
    protected void setUpTerminal(App app, BluetoothDevice reader) throws Exception {
        TermMagmActivity setup = Robolectric.buildActivity(TermMagmActivity.class).setup().get();
        setup.findViewById(R.id.searchBtn).performClick();
        ((ListView) setup.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        setup.findViewById(R.id.conBtn).performClick();
        waitFor(() -> latestAlertMessage().equals("Device Connected Successfully"));
        setup.findViewById(R.id.configureTerminalBtn).performClick();
        waitFor(() -> "Successfully Configured".equals(ShadowToast.getTextOfLatestToast()) && storedKeys(app));
        setup.finish();
    }

    private static boolean storedKeys(App app) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> app.getVasKeysDatabase().getVasTerminalDataDao().get() != null).get();
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected Class<? extends VasPurchaseProcessor> processor() {
        return MfVaspurchaseProcessor.class;
    }

    @Test
    public void cardNotReadShowsTheDeclineDialog() throws Exception {
        Controler.disconnectPos();
        payByCard();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Transaction Declined".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        assertEquals(1500000, account.balance);
    }
}

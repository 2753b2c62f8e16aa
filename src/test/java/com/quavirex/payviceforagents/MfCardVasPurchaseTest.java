package com.quavirex.payviceforagents;

import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import com.mf.mpos.pub.Controler;
import com.quavirex.payviceforagents.dorvafen.MfVaspurchaseProcessor;
import com.quavirex.stubs.cardhost.IsoHostStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Executors;

import stubs.server.TerminalRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** On the MF reader: set up through terminal setup, then the DSTV plan paid by card on it; set up again for another terminal. */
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
        waitFor(() -> "Successfully Configured".equals(ShadowToast.getTextOfLatestToast()) && !storedTid(app).isEmpty());
        setup.finish();
    }

    /** The terminal id of the MF keys stored in vaskey.db, "" when none. */
    private static String storedTid(App app) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> app.getVasKeysDatabase().getVasTerminalDataDao().get().getTid()).get();
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    protected Class<? extends VasPurchaseProcessor> processor() {
        return MfVaspurchaseProcessor.class;
    }

    /** The reader moved to another terminal and set up again pays with that terminal's keys, on its card host. */
    @Test
    public void readerSetUpAgainForAnotherTerminalPaysWithItsKeys() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        TerminalRoutes.Terminal moved = TerminalRoutes.of(server).addTerminal("00:11:22:33:44:77", "2070IF72", "2070LA000000072",
                "BOLA VENTURES", "3 Allen Ave Ikeja", "POSVAS", "");
        IsoHostStandIn host = cardHostFor(app, moved);
        try {
            IsoHostStandIn.Account card = host.addCard("5399831234567890", "1234", 1500000);
            TermMagmActivity setup = Robolectric.buildActivity(TermMagmActivity.class).setup().get(); // the reader is still connected
            setup.findViewById(R.id.configureTerminalBtn).performClick();
            waitFor(() -> "2070IF72".equals(storedTid(app)));
            setup.finish();
            assertEquals("APPROVED", receiptOf(payByCard()).getTransactionStatus());
            assertEquals(1500000 - 1050000, card.balance);
        } finally {
            host.close();
        }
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

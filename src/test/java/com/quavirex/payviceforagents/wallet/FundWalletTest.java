/*
 * Tests both ways of funding the wallet offered by the Wallet tab's dialog, with fundWalletUsing
 * driving that dialog for each test. The NQR path goes from the amount screen to the QR screen,
 * has a second agent pay the code through payerCalls straight against the stub server, and then
 * checks the receipt and both balances. The MPOS path only checks that bank selection hands over
 * to amount entry as a withdrawal.
 */
package com.quavirex.payviceforagents.wallet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.fundwallet.FundWalletActivity;
import com.quavirex.payviceforagents.nqr.ui.activity.NqrGeneretionActivity;
import com.quavirex.payviceforagents.transfer.TransferAmountEntry;
import com.quavirex.payviceforagents.transfer.TransferBankSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.server.Agent;
import stubs.server.WalletRoutes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** After sign-in the Wallet tab's fund button offers NQR and MPOS. NQR: the amount is looked up and turned into a QR code; once a payer pays it, the wallet gets the amount less the lookup's one fee. */
@RunWith(RobolectricTestRunner.class)
public class FundWalletTest extends WalletTestSupport {

    @Test
    public void fundsByNqrFromTheWalletTab() throws Exception {
        // The positive button is the NQR choice.
        Intent fund = fundWalletUsing(DialogInterface.BUTTON_POSITIVE);
        assertEquals(FundWalletActivity.class.getName(), fund.getComponent().getClassName());

        FundWalletActivity screen = Robolectric.buildActivity(FundWalletActivity.class, fund).setup().get();
        ((EditText) screen.findViewById(R.id.fundAmount)).setText("2000");
        screen.findViewById(R.id.fundProceed).performClick();
        // The QR screen starts only after the amount lookup returns, so the test polls with peek,
        // which leaves the intent in place for getNextStartedActivity.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(NqrGeneretionActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("2000", qr.getStringExtra("amount"));

        NqrGeneretionActivity code = Robolectric.buildActivity(NqrGeneretionActivity.class, qr).setup().get();
        TextView details = code.findViewById(R.id.nqrDetails);
        // The lookup's fee of 10 on 2000 appears on the QR screen.
        waitFor(() -> details.getText().toString().startsWith("Amount: N2000.0 (fee N10.0)"));
        // The payer starts with 3000, and registering token-p lets payerCalls' header identify it
        // to the server.
        Agent payer = server.addAgent("payer", "password2", "4321", "2070AS90", 3000);
        server.tokens.put("token-p", payer);
        // The validate response's data.productCode is what the payment call must quote.
        String scanned = payerCalls("validate", "{\"qr_code\":\"" + ((TextView) code.findViewById(R.id.qrCodeText)).getText() + "\"}");
        payerCalls("payment", "{\"productCode\":\"" + new JsonParser().parse(scanned).getAsJsonObject()
                .getAsJsonObject("data").get("productCode").getAsString() + "\",\"clientReference\":\"P1\",\"pin\":\"" + WalletRoutes.pinHash(payer) + "\"}");
        // The payer pays the full 2000: 3000 − 2000 = 1000.
        assertEquals(1000, payer.balance, 0.001);

        // The action button opens the receipt once the code has been paid.
        code.findViewById(R.id.nqrAction).performClick();
        waitFor(() -> shadowOf(code).peekNextStartedActivity() != null);
        AllTransactionResponse receipt = (AllTransactionResponse) shadowOf(code).getNextStartedActivity().getSerializableExtra("result");
        assertEquals("10.0", receipt.getTransactionCore().getConvenienceFee());
        // The agent's 5000 from WalletTestSupport plus 2000 less the fee of 10 gives 6990.
        assertEquals(5000 + 1990, agent.balance, 0.001);
    }

    /** MPOS: the card withdrawal (CardWithdrawalTest goes on from its amount screen), whose amount credits the wallet. */
    @Test
    public void fundsByMposThroughACardWithdrawal() {
        // The negative button is the MPOS choice, which opens bank selection.
        Intent bank = fundWalletUsing(DialogInterface.BUTTON_NEGATIVE);
        TransferBankSelection selection = Robolectric.buildActivity(TransferBankSelection.class, bank).setup().get();
        // Bank selection starts amount entry during setup, so its intent is waiting without any
        // click.
        Intent amount = shadowOf(selection).getNextStartedActivity();
        assertEquals(TransferAmountEntry.class.getName(), amount.getComponent().getClassName());
        assertEquals(TransferAmountEntry.TRANSACTION_TYPE.WITHDRAWAL, amount.getSerializableExtra("transfer_type"));
    }

    /** Fund wallet on the Wallet tab after sign-in: the agent is asked "Fund Wallet using" NQR (positive) or MPOS (negative). */
    private static Intent fundWalletUsing(int button) {
        // Builds the signed-in main screen, switches to the Wallet tab and opens the fund dialog.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.nav_wallet);
        // Runs the tab switch's posted work so that the fund button is on screen before it is
        // clicked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.fundButton).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Fund Wallet using", shadowOf(options).getTitle().toString());
        options.getButton(button).performClick();
        // Lets the button's handler run so that the started activity can be read from the main
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The payer's own wallet app scanning and paying the code on the agent's screen. */
    private String payerCalls(String step, String json) throws Exception {
        // Posts the JSON to the server's NQR scan endpoint for the given step and returns the
        // response body; execute() is synchronous, so the server has acted before it returns.
        return new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/api/v1/vas/nqr/scan/" + step)
                .header("token", "token-p").post(RequestBody.create(MediaType.get("application/json"), json)).build()).execute().body().string();
    }
}

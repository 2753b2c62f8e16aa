/*
 * Drives an airtime purchase end to end through three screens (airtime, payment option, card
 * picker) and checks what the local bank and VAS stubs record. The helper inserts a saved card
 * into Room and fills in the airtime form. Robolectric does not return results between activities
 * built separately, so the helper passes each screen's result back by hand, in the order the app
 * expects. The two tests differ only in the card PIN typed: 1234 is approved, and 9999 is declined
 * with nothing bought.
 */
package com.quavirex.payviceforagents.cards;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.SignIn;
import com.quavirex.payviceforagents.activities.PaymentOptionActivity;
import com.quavirex.payviceforagents.activities.SelectCardActivity;
import com.quavirex.payviceforagents.airtime.AirtimeActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.util.FunctionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Airtime paid with a linked card picked on the payment screen, its PIN taken; the card host debits the card. */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest extends CardsTestSupport {

    /** Buys N300 of MTN airtime, paying with the saved card and this card PIN. */
    private AirtimeActivity buyWithLinkedCard(String cardPin) throws Exception {
        Card saved = new Card();
        saved.PAN = "5399830000000008";
        saved.expiryMonth = "12";
        saved.expiryYear = "30";
        saved.CVV = "123";
        saved.cardHolder = "ADA OKAFOR";
        // The insert runs on its own thread and is joined, so the card row exists before the card
        // picker queries the database.
        Thread insert = new Thread(() -> FunctionsKt.getDb(RuntimeEnvironment.getApplication()).cardDao().insert(saved));
        insert.start();
        insert.join();

        // The SERVICE extra picks the network the airtime screen sells for.
        AirtimeActivity airtime = Robolectric.buildActivity(AirtimeActivity.class, new Intent().putExtra("SERVICE", "Mtn")).setup().get();
        ((EditText) airtime.findViewById(R.id.phoneEdit)).setText("08031234567");
        ((EditText) airtime.findViewById(R.id.amountEdit)).setText("300");
        airtime.findViewById(R.id.buyButton).performClick();
        // The shadow is taken before the PIN step, because the payment options screen is started
        // for a result only after SignIn.enterPin.
        ShadowActivity shadow = shadowOf(airtime);
        SignIn.enterPin(airtime);
        ShadowActivity.IntentForResult option = shadow.getNextStartedActivityForResult();

        PaymentOptionActivity payment = Robolectric.buildActivity(PaymentOptionActivity.class, option.intent).setup().get();
        ((RadioButton) payment.findViewById(R.id.radPayWithLinkedCard)).setChecked(true);
        ShadowActivity.IntentForResult pick = shadowOf(payment).getNextStartedActivityForResult();
        assertEquals(SelectCardActivity.class.getName(), pick.intent.getComponent().getClassName());
        SelectCardActivity select = Robolectric.buildActivity(SelectCardActivity.class, pick.intent).setup().get();
        RecyclerView cards = select.findViewById(android.R.id.list);
        // Robolectric builds RecyclerView rows only on measure and layout, and the card list loads
        // asynchronously, so both are repeated inside the wait until exactly one row, the inserted
        // card, appears.
        waitFor(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 1000, 2000);
            return cards.getChildCount() == 1;
        });
        cards.getChildAt(0).findViewById(R.id.selectAction).performClick();
        // The picker's result intent, which carries the chosen card, is handed back to the payment
        // screen by hand; idle then lets it show the PIN dialog, which is looked up by its tag.
        shadowOf(payment).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        idle();
        DialogFragment pinDialog = (DialogFragment) payment.getSupportFragmentManager().findFragmentByTag("PinDialog");
        ((EditText) pinDialog.getView().findViewById(R.id.cardPinEdit)).setText(cardPin);
        pinDialog.getView().findViewById(R.id.cardPinButton).performClick();
        idle();
        payment.findViewById(R.id.proceedBtn).performClick();
        shadow.receiveResult(option.intent, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        return airtime;
    }

    @Test
    public void theCardIsDebitedAndTheAirtimeSent() throws Exception {
        AirtimeActivity airtime = buyWithLinkedCard("1234");
        // A one-slot array lets the wait lambda keep the receipt, since a lambda cannot assign a
        // local variable.
        Object[] receipt = new Object[1];
        waitFor(() -> {
            Intent next = shadowOf(airtime).peekNextStartedActivity();
            return next != null && (receipt[0] = next.getSerializableExtra("result")) != null;
        });
        assertEquals("APPROVED", ((AllTransactionResponse) receipt[0]).getTransactionStatus());
        // 50000 before, as the declined test shows, minus the N300 airtime gives 49700. The agent
        // wallet stays at the 1000 it was given in setup, because only the card paid.
        assertEquals(49700, bank.cardAccounts.get("5399830000000008").balance, 0.001);
        assertEquals(1000, agent.balance, 0.001);
        // Only the most recent transaction recorded by the server is checked, and its method is
        // compared case-insensitively.
        assertEquals("card", server.transactions.get(server.transactions.size() - 1).paymentMethod.toLowerCase());
    }

    @Test
    public void aWrongCardPinIsDeclinedAndNothingIsBought() throws Exception {
        buyWithLinkedCard("9999");
        waitFor(() -> alert() != null);
        assertEquals("Incorrect PIN", alert());
        assertEquals(50000, bank.cardAccounts.get("5399830000000008").balance, 0.001);
        // A declined PIN leaves the card at 50000 and the server with no transaction at all.
        assertTrue(server.transactions.isEmpty());
    }
}

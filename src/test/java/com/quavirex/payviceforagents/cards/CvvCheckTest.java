/*
 * Pays an electricity bill with a saved card and checks that the CVV typed must match the stored
 * one before anything is charged. The test validates the bill, picks the linked-card option,
 * enters the agent PIN and picks the card. It then tries CVV 321, which the card form refuses
 * inline, and then 123, which it accepts. Finally it checks that exactly one card debit and one
 * ELECTRICITY transaction happened and that the agent wallet was not touched.
 */
package com.quavirex.payviceforagents.cards;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.SignIn;
import com.quavirex.payviceforagents.activities.DefaultVasActivity;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.fragments.BillValueInputFragment;
import com.quavirex.payviceforagents.util.FunctionsKt;
import com.quavirex.payviceforagents.util.PaymentOption;
import com.quavirex.payviceforagents.util.VasServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** On a bill screen: a linked card pays only once its CVV matches the card; then the card is debited once and the bill paid, the wallet left as it was. */
@RunWith(RobolectricTestRunner.class)
public class CvvCheckTest extends CardsTestSupport {

    @Test
    public void aWrongCvvIsRefusedAndTheRightOneLetsTheCardPay() throws Exception {
        Card saved = new Card();
        saved.PAN = "5399830000000008";
        saved.expiryMonth = "12";
        saved.expiryYear = "30";
        saved.CVV = "123";
        // The insert is joined before the bill screen opens, so the card list can find the row.
        Thread insert = new Thread(() -> FunctionsKt.getDb(RuntimeEnvironment.getApplication()).cardDao().insert(saved));
        insert.start();
        insert.join();

        DefaultVasActivity bill = Robolectric.buildActivity(DefaultVasActivity.class,
                new Intent().putExtra("SERVICE", "Ikeja Electric")).setup().get();
        // Idle lets the screen add its input fragment, whose product is then set directly to the
        // first Ikeja Electric product rather than picked in the UI.
        idle();
        ((BillValueInputFragment) bill.getSupportFragmentManager().findFragmentByTag("BillValueInputFragment")).product =
                VasServices.SERVICES.get("Ikeja Electric").products.get(0);
        ((EditText) bill.findViewById(R.id.beneficiaryEdit)).setText("45010000001");
        ((EditText) bill.findViewById(R.id.amountEdit)).setText("2000");
        ((EditText) bill.findViewById(R.id.phoneEdit)).setText("08031234567");
        bill.findViewById(R.id.proceedBtn).performClick();
        // Validation answers on another thread, so the wait runs until a dialog titled Validated
        // appears; its positive button moves on to payment.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Validated".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The payment option is passed straight to the activity's callback instead of being
        // clicked in a fragment.
        bill.onPaymentOptionFragmentInteraction(PaymentOption.LINKED_CARD);
        idle();
        SignIn.typePin(bill, agent.pin);
        idle();

        RecyclerView cards = bill.findViewById(android.R.id.list);
        waitFor(() -> {
            cards.measure(0, 0);
            cards.layout(0, 0, 1000, 2000);
            return cards.getChildCount() == 1;
        });
        // Tapping the card view opens the CVV form inside the same activity.
        cards.getChildAt(0).findViewById(R.id.credit_card_view).performClick();
        idle();
        EditText cvv = bill.findViewById(R.id.cvvCheckEdit);
        ((EditText) bill.findViewById(R.id.cvvCardPinEdit)).setText("1234");
        cvv.setText("321");
        bill.findViewById(R.id.cvvProceedButton).performClick();
        // The mismatch is reported synchronously as an error on the CVV field, with no idle in
        // between, and no charge follows.
        assertEquals("The CVV does not match this card", cvv.getError().toString());

        cvv.setText("123");
        bill.findViewById(R.id.cvvProceedButton).performClick();
        idle();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // 50000 minus the 2000 bill gives 48000.
        waitFor(() -> bank.cardAccounts.get("5399830000000008").balance == 48000);
        waitFor(() -> server.transactions.stream().anyMatch(t -> t.product.equals("ELECTRICITY")));
        // One debit only: the refused 321 attempt did not reach the bank stub.
        assertEquals(1, bank.debits.size());
        assertEquals(1000, agent.balance, 0.001);
    }
}

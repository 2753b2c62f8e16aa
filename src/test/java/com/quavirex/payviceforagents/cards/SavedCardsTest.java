/*
 * Adds a card from the saved cards page, checks that it reaches both the server and Room, then
 * deletes it. savedCards opens the page from Main's menu and waits for the empty layout. The first
 * card number is refused with a field error; the second saves and closes the edit screen, and its
 * result is handed back to Main. Main then lists one card, the server stores one entry without the
 * plain card number, and Room has one row. A long press and confirmation clear both stores, and a
 * new Main shows no cards.
 */
package com.quavirex.payviceforagents.cards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.activities.MainActivity;
import com.quavirex.payviceforagents.data.source.local.AppDB;
import com.quavirex.payviceforagents.external.MyCardEditActivity;
import com.quavirex.payviceforagents.util.FunctionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A card is entered, kept online (encrypted) and in Room, listed, and deleted for good. */
@RunWith(RobolectricTestRunner.class)
public class SavedCardsTest extends CardsTestSupport {

    /** The saved cards screen (from Main's menu), once it shows that there are none. */
    private static RecyclerView savedCards(MainActivity main) throws Exception {
        shadowOf(main).clickMenuItem(R.id.action_saved_cards);
        idle();
        RecyclerView list = main.findViewById(android.R.id.list);
        // This waits for the empty layout, so the helper only returns while the list is empty; it
        // is used at the start and after deletion.
        waitFor(() -> main.findViewById(R.id.emptyLayout).getVisibility() == android.view.View.VISIBLE);
        return list;
    }

    /**
     * Measuring and laying out the list makes Robolectric create its rows, so the child count
     * equals the cards shown.
     */
    private static int cardsIn(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildCount();
    }

    @Test
    public void aCardIsAddedListedAndDeletedForGood() throws Exception {
        AppDB db = FunctionsKt.getDb(org.robolectric.RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = savedCards(main);
        assertEquals(0, cardsIn(list));

        main.findViewById(R.id.addCardBtn).performClick();
        ShadowActivity.IntentForResult entry = shadowOf(main).getNextStartedActivityForResult();
        MyCardEditActivity edit = Robolectric.buildActivity(MyCardEditActivity.class, entry.intent).setup().get();
        ((EditText) edit.findViewById(R.id.cardNumberEdit)).setText("5399830000000009");
        ((EditText) edit.findViewById(R.id.cardExpiryEdit)).setText("12/30");
        ((EditText) edit.findViewById(R.id.cardCvvEdit)).setText("123");
        ((EditText) edit.findViewById(R.id.cardHolderEdit)).setText("ADA OKAFOR");
        edit.findViewById(R.id.saveCardButton).performClick();
        // The first number is refused with a field error and the edit screen stays open.
        assertEquals("Enter a valid card number", ((EditText) edit.findViewById(R.id.cardNumberEdit)).getError().toString());
        ((EditText) edit.findViewById(R.id.cardNumberEdit)).setText("5399830000000008");
        edit.findViewById(R.id.saveCardButton).performClick();
        assertTrue(edit.isFinishing());
        // The edit screen's result is passed to Main by hand, which makes Main save and reload the
        // card.
        shadowOf(main).receiveResult(entry.intent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());

        waitFor(() -> cardsIn(list) == 1);
        assertEquals(1, bank.storedCards.get(agent.userId).size());
        // The server's entry for this user does not contain the card number in plain text.
        assertFalse(bank.storedCards.get(agent.userId).get(0).contains("5399830000000008"));
        // rxGetAll is read with blockingFirst, the current list in Room, which holds one card
        // here.
        assertEquals(1, db.cardDao().rxGetAll().blockingFirst().size());

        list.getChildAt(0).findViewById(R.id.credit_card_view).performLongClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is checked on both the server and Room, each in its own wait, since each
        // finishes on its own.
        waitFor(() -> bank.storedCards.get(agent.userId).isEmpty());
        waitFor(() -> db.cardDao().rxGetAll().blockingFirst().isEmpty());

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new Main reloads from storage, so showing zero cards confirms the card was really
        // deleted.
        assertEquals(0, cardsIn(savedCards(again)));
    }
}

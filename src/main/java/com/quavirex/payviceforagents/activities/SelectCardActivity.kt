/*
 * Shows SelectCardFragment and, when it reports a card, returns that card as RESULT_OK with the
 * "card_data" extra and closes. Leaving by back returns no card.
 */
package com.quavirex.payviceforagents.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.fragments.SelectCardFragment

/** Picks a linked card for a payment: the card chosen goes back as "card_data". */
class SelectCardActivity : BaseActivity(), SelectCardFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment is added only on first creation, because after recreation it is restored.
        if (savedInstanceState == null) loadFragment(SelectCardFragment())
    }

    override fun onLinkedFragmentInteraction(card: Card) {
        setResult(Activity.RESULT_OK, Intent().putExtra("card_data", card))
        finish()
    }
}

/*
 * Card confirmation screen. newInstance stores the card as a serializable argument, and
 * onCreateView shows its masked number, expiry and holder on a CreditCardView. Pressing proceed
 * compares the typed CVV with the card's stored CVV, then requires a four-digit PIN. Only when
 * both pass does it hand card and PIN to the host activity, which must implement
 * OnFragmentInteractionListener.
 */
package com.quavirex.payviceforagents.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.external.CreditCardView

/** Before a card pays, its CVV is checked against the card and its PIN taken; both go to the host screen. */
class CvvCheckFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onCardPinInteraction(card: Card, cardPin: String)
    }

    companion object {
        @JvmStatic
        fun newInstance(card: Card) = CvvCheckFragment().apply { arguments = Bundle().apply { putSerializable("card", card) } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_cvv_check, container, false)
        // Throws if the fragment was created without newInstance, since the arguments or the card
        // are then missing.
        val card = arguments!!.getSerializable("card") as Card
        view.findViewById<CreditCardView>(R.id.credit_card_view).apply {
            cardNumber = card.maskedPan
            cardExpiry = card.expiryMonth + card.expiryYear
            cardHolderName = card.cardHolder
        }
        val cvv = view.findViewById<EditText>(R.id.cvvCheckEdit)
        val pin = view.findViewById<EditText>(R.id.cvvCardPinEdit)
        view.findViewById<View>(R.id.cvvProceedButton).setOnClickListener {
            // Checks run in order and stop at the first failure, so a wrong CVV hides any PIN
            // error.
            when {
                cvv.text.toString() != card.CVV -> cvv.error = "The CVV does not match this card"
                // Exactly four digits: "0123" passes, while "123" or "12a4" fail.
                !pin.text.toString().matches(Regex("\\d{4}")) -> pin.error = "Enter the 4-digit card PIN"
                else -> (activity as OnFragmentInteractionListener).onCardPinInteraction(card, pin.text.toString())
            }
        }
        return view
    }
}

/*
 * Shows the inherited card list as tappable cards and reports the tapped card to the hosting
 * activity. The init block swaps in SelectableCardAdapter, so rows are built by the inner adapter
 * rather than the parent's. onAttach stores the host as the listener, and onDetach clears it. A
 * tap runs the adapter's click listener, then onButtonPressed, then the host's
 * onLinkedFragmentInteraction. Clicks made while no listener is stored are dropped by the safe
 * call.
 */
package com.quavirex.payviceforagents.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.data.source.local.entitiy.Card

/**
 * A simple [Fragment] subclass.
 * Activities that contain this fragment must implement the
 * [SelectCardFragment.OnFragmentInteractionListener] interface
 * to handle interaction events.
 *
 */
class SelectCardFragment : LinkedCardsFragment() {
    private var mListener: OnFragmentInteractionListener? = null

    /**
     * Runs at construction, before onCreateView, so the parent's view setup already sees the
     * selectable adapter built over the inherited cards list.
     */
    init {
        cardAdapter = SelectableCardAdapter(cards)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the fragment is not attached to an activity when its view is created.
        activity!!.title = "Select Card"
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    interface OnFragmentInteractionListener {
        fun onLinkedFragmentInteraction(card: Card)
    }

    /**
     * Does nothing when mListener is null, which is the case before onAttach and after onDetach.
     */
    fun onButtonPressed(card: Card) {
        mListener?.onLinkedFragmentInteraction(card)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // A host that does not implement the interface fails fast here; a null context instead
        // throws at the !! before the message is built.
        if (context is OnFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException("${context!!} must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    inner class SelectableCardAdapter(cardList: List<Card>) : CardAdapter(cardList) {
        override fun getItemCount(): Int = cardList.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.card_list_item, parent, false)

            return CardViewHolder(view)
        }

        /**
         * The holder name is always shown as "---" because the bound card supplies no name here.
         */
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            val card = cardList[position]
            holder.creditCardView.cvv = card.CVV
            holder.creditCardView.setCardExpiry(card.expiryMonth + card.expiryYear)
            holder.creditCardView.cardNumber = card.maskedPan
            holder.creditCardView.visibility = View.VISIBLE
            holder.creditCardView.cardHolderName = "---"

            // One listener goes on both the card view and the row, so a tap on either reports the
            // same card.
            val selectAction = View.OnClickListener {
                onButtonPressed(card)
            }
            holder.creditCardView.setOnClickListener(selectAction)
            holder.view.setOnClickListener(selectAction)


            holder.view.visibility = View.VISIBLE
        }
    }
}

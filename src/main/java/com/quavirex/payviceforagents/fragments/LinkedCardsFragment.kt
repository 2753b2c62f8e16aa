/*
 * Shows a user's linked payment cards in a list, adds new ones and deletes them after a long
 * press. Each onStart calls getCards, which feeds a MediatorLiveData from the local card table.
 * When that table is empty, it feeds it instead from a request to the tams_url endpoint, whose
 * pipe-separated reply is parsed into Card objects and cached. onViewCreated observes the mediator
 * and copies each emitted list into the shared cards list that CardAdapter reads. Adding and
 * deleting both post to the web endpoint on a worker thread first, and touch the local database
 * only after an APPROVED result.
 */
package com.quavirex.payviceforagents.fragments

import android.app.Activity
import android.app.ProgressDialog
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.LiveDataReactiveStreams
import android.arch.lifecycle.MediatorLiveData
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.data.source.local.AppDB
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payviceforagents.external.CardUtils
import com.quavirex.payviceforagents.external.CreditCardView
import com.quavirex.payviceforagents.external.MyCardEditActivity
import com.quavirex.payviceforagents.payviceservices.Requests
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.runSafelyOnBackground
import io.reactivex.Flowable
import java.util.HashMap
import kotlin.concurrent.thread
import org.jetbrains.anko.alert

open class LinkedCardsFragment : Fragment() {

    private lateinit var layoutManager : RecyclerView.LayoutManager
    private var progressDialog: ProgressDialog?=null


    /**
     * Resolved on first use through the host activity, so it must not be touched before the
     * fragment is attached.
     */
    private val db: AppDB by lazy { activity!!.getDb() }
    /**
     * cardAdapter is built with this same list instance, so clearing or filling cards changes what
     * the adapter reports without handing it a new list.
     */
    internal var cards: MutableList<Card> = ArrayList()
    internal var cardAdapter = CardAdapter(cards)

    /**
     * The only channel from data loading to the UI; getCards adds and removes its sources, and
     * onViewCreated observes it.
     */
    private val mediator = MediatorLiveData<List<Card>>()

    /**
     * Read once when the fragment is constructed; getLinkedCards uses these values, while
     * storeDetailsOnline and deleteDetailsonline read storage again on each call.
     */
    internal var userId = SecureStorage.retrieve(Helper.USER_ID, "")

    internal var terminalId = SecureStorage.retrieve(Helper.TERMINAL_ID, "")

    /**
     * Loads cards local-first: the database query is a one-shot source, removed on its first
     * value, and only an empty or null result triggers a network download. Because each source
     * removes itself, calling this again (on every onStart and after a delete) does not leave old
     * queries attached.
     */
    private fun getCards() {
        val dbCardLiveData = db.cardDao().all

        Log.i("After deleting   ","After here   ")


        mediator.addSource(dbCardLiveData, Observer<List<Card>> { cards ->
            mediator.removeSource(dbCardLiveData)
            // A non-empty table wins; the network is not asked even if the server holds more
            // cards.
            if (cards != null && cards.isNotEmpty()) {

                Log.i("After deleting   ","Reused   ")


                //Use data

                mediator.postValue(cards)

            } else {

                Log.i("After deleting   ","Fresh download    ")

                // Wraps the Flowable so the mediator can observe it like any LiveData; the
                // publisher is subscribed only while the mediator has an active observer.
                val downloadCardLiveData: LiveData<List<Card>>

                        = LiveDataReactiveStreams.fromPublisher(
                        downloadCards())

                mediator.addSource(downloadCardLiveData, Observer<List<Card>> { downloadedCards ->
                    mediator.removeSource(downloadCardLiveData)

                    // Inserts run on a separate thread so the observer callback on the main thread
                    // is not blocked; the list is posted without waiting for them to finish.
                    if (downloadedCards != null) {
                        // save the downloaded cards
                        thread() {
                            for (card in downloadedCards) {
                                db.cardDao().insert(card)
                            }
                        }

                        mediator.postValue(downloadedCards)
                    }

                })
            }

        })

    }

    /**
     * Shows the progress dialog kept in the field, which showAppropriateUI dismisses once the
     * mediator emits. Any error in the request or parsing becomes an empty list, so the user sees
     * the empty-state layout rather than an error, and the dialog is still dismissed.
     */
    private fun downloadCards(): Flowable<List<Card>> {

        progressDialog = ProgressDialog.show(activity, null, "Please wait...")



        return Flowable
                .fromCallable { getLinkedCards() }
                .runSafelyOnBackground()

                .onErrorReturn { emptyList<Card>() }
    }

    /**
     * Runs inside the Flowable's callable; sends a DO_RETRIEVE control with the ids read at
     * construction and parses the reply message.
     */
    private fun getLinkedCards(): List<Card> {

        val url = getString(R.string.tams_url)
        val action = getString(R.string.tams_webapi_action)
        val control = "DO_RETRIEVE"
        val params = HashMap<String, String>()
        params["action"] = action
        params["userid"] = userId
        params["termid"] = terminalId
        params["control"] = control

         val tamsResult = Requests.processRequest(url, params)

        val message = tamsResult.message


        // trim with it <= ' ' strips leading and trailing spaces and control characters, such as
        // line breaks, before splitting.
        return processCards(message.trim { it <= ' ' })

    }

    /**
     * The reply is a list of card records separated by "|"; for example "A|B|" splits into "A",
     * "B" and a trailing empty string that dropLastWhile removes. Blank entries in the middle are
     * skipped by the trim check, and each remaining record is decoded by CardUtils.getCardData
     * with the key from Helper.getClearKey.
     */
    private fun processCards(data: String):List<Card> {

        val cards = ArrayList<Card>()

        val key = Helper.getClearKey()

        val onlineCardsList = data.split ("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (onlineCard in onlineCardsList) {
            if (onlineCard.trim ().isNotEmpty()) {
                val card = CardUtils.getCardData(onlineCard, key)

                cards.add(card)
            }
        }

        return cards
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_linked_cards, container, false)


    }

    /**
     * The list is the RecyclerView with id android.R.id.list inside the fragment_linked_cards
     * layout.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Initialize the recycler view
        layoutManager = LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false)
        view.findViewById<RecyclerView>(android.R.id.list).layoutManager = layoutManager
        view.findViewById<RecyclerView>(android.R.id.list).adapter = cardAdapter
        val addCardBtn = view.findViewById<AppCompatButton>(R.id.addCardBtn)

        // The result comes back through onActivityResult, matched by LINK_CARD_REQUEST_CODE.
        addCardBtn.setOnClickListener{
            startActivityForResult(Intent(activity, MyCardEditActivity::class.java),
                    LINK_CARD_REQUEST_CODE)
        }


        // The observer is tied to the fragment lifecycle, so a value posted while stopped is
        // delivered at the next start. A null list leaves the current cards unchanged, but it
        // still refreshes the empty state and dismisses the progress dialog.
        mediator.observe(this, Observer<List<Card>> { cards ->

            if (cards != null) {
                this.cards.clear()
                this.cards.addAll(cards)
                cardAdapter.notifyDataSetChanged()
            }

            // At this point, the UI should have been loaded with data
            showAppropriateUI()

        })




    }

    /**
     * Toggles the empty-state layout from the shared cards list and closes the download dialog if
     * one was shown; view!! requires the fragment view to exist when this runs.
     */
    private fun showAppropriateUI() {
        if (cards.isNotEmpty()) {
            //UI to display cards
            view!!.findViewById<View>(R.id.emptyLayout).visibility = View.GONE
            cardAdapter.notifyDataSetChanged()
        } else {
            //UI to display empty state
            view!!.findViewById<View>(R.id.emptyLayout).visibility = View.VISIBLE
        }
        progressDialog?.dismiss()

    }

    /**
     * Runs on every start, so returning to the fragment re-reads the database each time.
     */
    override fun onStart() {
        super.onStart()

        getCards()
    }


    /**
     * Only a matching request code with RESULT_OK is handled; a result without card_expiry is
     * ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == LINK_CARD_REQUEST_CODE && resultCode == Activity.RESULT_OK) {


            if (data!!.getStringExtra ("card_expiry") != null) {
                //process the obtained card details

                val cardHolderName = data.getStringExtra ("card_holder_name")
                val pan = data.getStringExtra ("card_number")
                val expiry = data.getStringExtra ("card_expiry")
                val cvv = data.getStringExtra ("card_cvv")

                //save the card
                val card = Card()

                card.cardHolder = cardHolderName
                card.PAN = pan
                card.CVV = cvv

                //expiry is split on "/" into month and year
                card.expiryMonth = expiry.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                // The expiry must contain "/" with text on both sides so that index 1 exists; a
                // value in MM/YY form yields month MM and year YY.
                card.expiryYear = expiry.split("\\/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1]


                // New cards are sent with the one-time flag "no", while deletes send "Yes".
                storeDetailsOnline(card,"no")
            }
        }
    }

    /**
     * The progress dialog here is a local, separate from the download dialog field, and cannot be
     * cancelled. The card is encoded with the terminal id and key by CardUtils.generateOnlineCard
     * and sent as value with control DO_UPDATE.
     */
    private fun storeDetailsOnline(card: Card,isOneTimeUse:String) {
        //save information online first before saving offline.

        val progressDialog = ProgressDialog.show(activity, null, "Linking card. Please wait", true, false)

        Helper.ThreadService.execute {
            try {
                val terminalID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                val key = Helper.getClearKey()
                val onlineCard = CardUtils.generateOnlineCard(terminalID, card, key)
                val userId = SecureStorage.retrieve(Helper.USER_ID, "")
                val url = activity!!.getString(R.string.tams_url)
                val action = activity!!.getString(R.string.tams_webapi_action)
                val control = "DO_UPDATE"

                val params = HashMap<String, String>()
                params["action"] = action
                params["userid"] = userId
                params["termid"] = terminalID
                 params["onetime"] = isOneTimeUse
                params["control"] = control
                params["value"] = onlineCard

                val tamsResult = Requests.processRequest(url, params)

                // Only APPROVED saves the card; any other result leaves both the database and the
                // list untouched.
                if (tamsResult.result == VasResult.Result.APPROVED) {
                    //save locally if request was successful
                    db.cardDao().insert(card)

                    // The list and adapter are changed only on the UI thread, since the adapter
                    // reads cards during layout.
                    Helper.runOnUiThread {
                        cards.add(card)
                        cardAdapter.notifyDataSetChanged()
                    }
                } else {
                    Helper.runOnUiThread { Helper.showInfoDialog(activity, "Request failed", "Could not link this card. Please try again") }
                }
            } catch (e: Exception) {
                progressDialog.dismiss()
                e.printStackTrace()
                Helper.runOnUiThread { Helper.showDefaultComError(activity) }
            } finally {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * Uses the same DO_UPDATE request as storeDetailsOnline, with an extra option DELETE and the
     * one-time flag passed by the caller. On approval the local row is removed and getCards
     * reloads the list, downloading again if the table is now empty.
     */
    private fun deleteDetailsonline(card: Card,isOneTimeUse:String) {
        //delete the card online, then reload the list

        val progressDialog = ProgressDialog.show(context, null, "Deleting Card Details ", true, false)

        Helper.ThreadService.execute {
            try {
                val terminalID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
                val key = Helper.getClearKey()
                val onlineCard = CardUtils.generateOnlineCard(terminalID, card, key)
                val userId = SecureStorage.retrieve(Helper.USER_ID, "")
                val url = getString(R.string.tams_url)
                val action = getString(R.string.tams_webapi_action)
                val control = "DO_UPDATE"
                val delete = "DELETE"

                val params = HashMap<String, String>()
                params["action"] = action
                params["userid"] = userId
                params["termid"] = terminalID
                params["onetime"] = isOneTimeUse
                params["control"] = control
                params["value"] = onlineCard
                params["option"] = delete

                Log.i("url   ", Gson().toJson(url))

                val tamsResult = Requests.processRequest(url, params)

                if (tamsResult.result == VasResult.Result.APPROVED) {
                    //drop it here too, then fetch the new list
                    Log.i("After deleting   ",Gson().toJson(tamsResult))

                    db.cardDao().delete(card)
                    // Posted to the UI thread because MediatorLiveData.addSource observes with
                    // observeForever, which must run on the main thread.
                    Helper.runOnUiThread { getCards() }
                } else {

                    Log.i("Delete card   ","Failed")

                    Helper.runOnUiThread { Helper.showInfoDialog(activity, "Request failed", "Could not delete this card. Please try again") }
                }


            } catch (e: Exception) {
                progressDialog.dismiss()
                e.printStackTrace()
                Helper.runOnUiThread { Helper.showDefaultComError(activity) }
            } finally {
                progressDialog.dismiss()
            }
        }
    }

    /**
     * An inner class, so the long-press handler can reach deleteDetailsonline and the fragment's
     * cards list; cardList is that same list instance.
     */
    open inner class CardAdapter(var cardList: List<Card>) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {


        override fun getItemCount(): Int {
            return cardList.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.card_list_item, parent, false)
            return CardViewHolder(view)
        }

        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            //bind data to UI elements

            val card = cardList[position]

            val cvv = card.CVV
            val cardHolderName = card.cardHolder
            val pan = card.PAN
            // Month and year are joined without a separator, so "09" and "27" become "0927".
            val expiry = card.expiryMonth + card.expiryYear

            holder.creditCardView.cvv = cvv
            holder.creditCardView.cardExpiry =expiry
            // Shows maskedPan rather than the full PAN, and a fixed "---" in place of the holder
            // name.
            holder.creditCardView.cardNumber = card.maskedPan
            holder.creditCardView.visibility = View.VISIBLE
            holder.creditCardView.cardHolderName="---"



            // A copy carrying the fields the delete request needs, captured by this position's
            // long-press listener.
            val currentCard =Card()

            currentCard.cardHolder = cardHolderName
            currentCard.PAN = pan
            currentCard.CVV = cvv
            currentCard.expiryMonth = card.expiryMonth
            currentCard.expiryYear = card.expiryYear


            holder.creditCardView.setOnLongClickListener {

                activity!!.alert {

                    title = "Payvice"
                    message = "Do you want to delete this card ? "
                    positiveButton("Yes") {
                        //to delete the details
                       deleteDetailsonline(currentCard,"Yes")


                       // The list is emptied at once, before the background delete finishes; it is
                       // refilled when getCards runs after an approved delete.
                       cards.clear()
                        cardAdapter.notifyDataSetChanged()




                    }
                    negativeButton("No") {

                    }


                }.show()


                // Returning false leaves the long press unconsumed.
                return@setOnLongClickListener false
            }


        }


        /**
         * Holds the card view and a selectAction view, looked up once per inflated item.
         */
        inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var view: View =itemView.findViewById<View>(R.id.selectAction)
            var creditCardView: CreditCardView = itemView.findViewById<CreditCardView>(R.id.credit_card_view)


        }
    }


    companion object {

        /**
         * Links the add-card screen started from addCardBtn to the branch in onActivityResult that
         * reads its result.
         */
        const val LINK_CARD_REQUEST_CODE = 1002
    }



}

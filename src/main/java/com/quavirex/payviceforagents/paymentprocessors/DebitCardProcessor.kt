package com.quavirex.payviceforagents.paymentprocessors

import android.content.Context
import com.quavirex.payviceforagents.data.source.local.entitiy.Card
import com.quavirex.payvicegamesdk.TamsResponse
import io.reactivex.Flowable
import io.reactivex.processors.PublishProcessor

/** Debits a linked or a new card for a purchase (J55, filled in by the card-payment issue). */
class DebitCardProcessor(private val context: Context, private val pin: String) {
    private val responses = PublishProcessor.create<TamsResponse>()

    val response: Flowable<TamsResponse> = responses

    fun payWithLinkedCard(amount: Int, card: Card) {}

    fun payWithDebit(amount: Int) {}

    /** The card PIN the purchase was authorised with. */
    fun getUserPin(): String = pin
}

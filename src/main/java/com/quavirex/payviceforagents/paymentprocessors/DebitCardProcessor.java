package com.quavirex.payviceforagents.paymentprocessors;

import android.content.Context;

import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payvicegamesdk.TamsResponse;

import io.reactivex.Flowable;
import io.reactivex.processors.PublishProcessor;

/** Debits a linked or a new card for a purchase (J55, filled in by the card-payment issue). */
public class DebitCardProcessor {
    private final Context context;
    private final String pin;
    private final PublishProcessor<TamsResponse> responses = PublishProcessor.create();

    public DebitCardProcessor(Context context, String pin) {
        this.context = context;
        this.pin = pin;
    }

    public Flowable<TamsResponse> getResponse() {
        return responses;
    }

    /** The card PIN the purchase was authorised with. */
    public String getUserPin() {
        return pin;
    }

    public void payWithLinkedCard(int amount, Card card) {
    }

    public void payWithDebit(int amount) {
    }
}

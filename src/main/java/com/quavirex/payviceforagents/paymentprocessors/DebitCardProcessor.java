package com.quavirex.payviceforagents.paymentprocessors;

import android.content.Context;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.commons.VasResult;
import com.quavirex.payviceforagents.data.source.local.entitiy.Card;
import com.quavirex.payviceforagents.external.CardUtils;
import com.quavirex.payviceforagents.payviceservices.Requests;
import com.quavirex.payviceforagents.securestorage.SecureStorage;
import com.quavirex.payvicegamesdk.TamsResponse;
import com.quavirex.payvicegamesdk.securestorage.KeyCrypto;
import com.quavirex.payviceforagents.util.Helper;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Flowable;
import io.reactivex.processors.ReplayProcessor;
import io.reactivex.schedulers.Schedulers;

/**
 * Debits a linked or a newly entered card for a purchase through TAMS: the card goes as the
 * agent's card blob, its PIN encrypted under the same key; the answer (on the main thread) says
 * whether the purchase may go on. The agent's own PIN is kept for the purchase that follows.
 */
public class DebitCardProcessor {
    private final Context context;
    private final String pin;
    private final ReplayProcessor<TamsResponse> responses = ReplayProcessor.create();

    public DebitCardProcessor(Context context, String pin) {
        this.context = context;
        this.pin = pin;
    }

    public Flowable<TamsResponse> getResponse() {
        return responses;
    }

    /** The PIN the purchase was authorised with. */
    public String getUserPin() {
        return pin;
    }

    public void payWithLinkedCard(int amount, Card card) {
        Schedulers.io().scheduleDirect(() -> {
            TamsResponse response = debit(amount, card);
            Helper.runOnUiThread(() -> responses.onNext(response));
        });
    }

    /** Without a card there is nothing to debit. */
    public void payWithDebit(int amount) {
        Helper.runOnUiThread(() -> responses.onNext(new TamsResponse(TamsResponse.Status.DECLINED, "Enter the card to pay with")));
    }

    private TamsResponse debit(int amount, Card card) {
        if (card.pin == null || card.pin.isEmpty()) return new TamsResponse(TamsResponse.Status.DECLINED, "Enter the card PIN");
        try {
            String terminalId = SecureStorage.retrieve(Helper.TERMINAL_ID, "");
            String key = Helper.getClearKey();
            Map<String, String> params = new HashMap<>();
            params.put("action", context.getString(R.string.tams_webapi_action));
            params.put("userid", SecureStorage.retrieve(Helper.USER_ID, ""));
            params.put("termid", terminalId);
            params.put("control", "DO_DEBIT");
            params.put("onetime", "Yes");
            params.put("value", CardUtils.generateOnlineCard(terminalId, card, key));
            params.put("pin", KeyCrypto.hex(CardUtils.getKeyCrypto(key).encryptData(card.pin)));
            params.put("amount", String.valueOf(amount));
            VasResult result = Requests.processRequest(context.getString(R.string.tams_url), params);
            return new TamsResponse(result.getResult() == VasResult.Result.APPROVED ? TamsResponse.Status.APPROVED
                    : TamsResponse.Status.DECLINED, result.getMessage());
        } catch (Exception e) {
            return new TamsResponse(TamsResponse.Status.DECLINED, "Could not reach the card host. Please try again");
        }
    }
}

package com.quavirex.poslib.deviceinterface.interactors;

import com.quavirex.poslib.commons.emv.EmvCard;

import io.reactivex.Single;

/**
 * The card side of a transaction on a card reader: reads the card for an amount, then hands the
 * card the host's answer so it can finish. Like HostInteractor, one shared instance whose reader
 * is the one last given.
 */
public class EmvInteractor {

    /** A card reader running the EMV steps. */
    public interface EmvDevice {
        /** The card read for this amount, with the PIN the cardholder entered. */
        Single<EmvCard> readCard(long amount, long additionalAmount);

        void processOnlineResponse(String responseCode, String issuerAuthData91, String issuerScript71, String issuerScript72);
    }

    private static final EmvInteractor ourInstance = new EmvInteractor();

    private EmvDevice device;

    private EmvInteractor() {
    }

    public static EmvInteractor getInstance(EmvDevice device) {
        ourInstance.device = device;
        return ourInstance;
    }

    public Single<EmvCard> readCard(long amount, long additionalAmount) {
        return device.readCard(amount, additionalAmount);
    }

    public void processOnlineResponse(String responseCode, String issuerAuthData91, String issuerScript71, String issuerScript72) {
        device.processOnlineResponse(responseCode, issuerAuthData91, issuerScript71, issuerScript72);
    }
}

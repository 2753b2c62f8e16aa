// Stand-in for the Newland ME-series reader SDK, which no registry serves (a device: only what the app calls).
// The card in the reader is a test card: tests present another one, or have the cardholder type
// another PIN.
package com.newland.mtype.module.common.emv;

import com.newland.mtype.module.common.pin.PinInput;

public class EmvModule {
    /** The card presented to the reader: track 2 equivalent data and holder name; the PIN the cardholder types. */
    public static volatile String track2 = "5399831234567890D30122010000000000F", holder = "TEST CARDHOLDER", pin = "1234";
    private final PinInput pinInput;
    private int transactionCounter;

    public EmvModule(PinInput pinInput) {
        this.pinInput = pinInput;
    }

    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener, pinInput, ++transactionCounter);
    }
}
